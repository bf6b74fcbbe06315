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
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, str.getBytes(StandardCharsets.UTF_8)), FLAGS);
    }

    @Override
    public String decrypt(String str) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(str, FLAGS)), StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(mode, key, iv);
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
