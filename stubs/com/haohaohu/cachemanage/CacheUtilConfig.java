// Stand-in for CacheUtilConfig (com.haohaohu.cachemanage): the settings CacheUtil works with.
package com.haohaohu.cachemanage;

import android.content.Context;

import com.haohaohu.cachemanage.strategy.IEncryptStrategy;

public class CacheUtilConfig {
    boolean memoryCache;
    boolean keyEncrypt;
    String alias = "";
    ACache aCache;
    IEncryptStrategy strategy;

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final CacheUtilConfig config = new CacheUtilConfig();

        public Builder allowMemoryCache(boolean allow) {
            config.memoryCache = allow;
            return this;
        }

        // Taken and not used: values are stored as they are.
        public Builder allowEncrypt(boolean allow) {
            return this;
        }

        public Builder allowKeyEncrypt(boolean allow) {
            config.keyEncrypt = allow;
            return this;
        }

        // Taken and not used: this stand-in only deletes its files in clearAll.
        public Builder preventPowerDelete(boolean prevent) {
            return this;
        }

        public Builder setACache(ACache aCache) {
            config.aCache = aCache;
            return this;
        }

        public Builder setAlias(String alias) {
            config.alias = alias;
            return this;
        }

        public Builder setIEncryptStrategy(IEncryptStrategy strategy) {
            config.strategy = strategy;
            return this;
        }

        public CacheUtilConfig build() {
            return config;
        }
    }
}
