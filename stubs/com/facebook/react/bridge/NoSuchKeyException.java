// Stand-in for React Native's NoSuchKeyException: a ReadableMap getter asked for a key the map lacks.
package com.facebook.react.bridge;

public class NoSuchKeyException extends RuntimeException {
    public NoSuchKeyException(String msg) {
        super(msg);
    }
}
