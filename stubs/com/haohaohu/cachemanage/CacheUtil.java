// Stand-in for CacheUtil (com.haohaohu.cachemanage): strings and Gson-serialised objects kept in
// memory (for the process: init starts empty) and in ACache files; keys encrypted by the configured
// strategy if set, values stored as they are (the app turns value encryption off).
package com.haohaohu.cachemanage;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class CacheUtil {
    private static CacheUtilConfig config;
    private static final Map<String, String> memory = new HashMap<>();

    public static void init(CacheUtilConfig cacheUtilConfig) {
        config = cacheUtilConfig;
        memory.clear();
    }

    public static void put(String key, String value) {
        String k = fileKey(key);
        if (config.memoryCache) {
            memory.put(k, value);
        }
        config.aCache.put(k, value);
    }

    public static void put(String key, Object value) {
        put(key, new Gson().toJson(value));
    }

    public static String get(String key) {
        String k = fileKey(key);
        String value = config.memoryCache ? memory.get(k) : null;
        return value != null ? value : config.aCache.getAsString(k);
    }

    public static <T> T get(String key, Class<T> clazz) {
        String value = get(key);
        return value == null ? null : new Gson().fromJson(value, clazz);
    }

    public static void clearAll() {
        memory.clear();
        config.aCache.clear();
    }

    private static String fileKey(String key) {
        return config.keyEncrypt ? config.strategy.encrypt(config.alias + key) : config.alias + key;
    }
}
