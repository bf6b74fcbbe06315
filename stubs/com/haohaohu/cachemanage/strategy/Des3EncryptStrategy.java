// Stand-in for CacheUtil's Des3EncryptStrategy: DESede/CBC with the given key and IV (zero-padded
// to 24 and 8 bytes), text as URL-safe Base64 so it can name a file.
package com.haohaohu.cachemanage.strategy;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Des3EncryptStrategy implements IEncryptStrategy {
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public Des3EncryptStrategy(Context context, String key, String iv) {
        this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24), "DESede");
        this.iv = new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 8));
    }

    @Override
    public String encrypt(String str) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)), FLAGS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
