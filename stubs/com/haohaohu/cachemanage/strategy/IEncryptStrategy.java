// Stand-in for CacheUtil's encryption strategy interface (com.haohaohu.cachemanage.strategy).
package com.haohaohu.cachemanage.strategy;

public interface IEncryptStrategy {
    String encrypt(String str);
}
