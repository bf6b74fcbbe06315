// Stand-in for React Native's ReadableArray: a JS array as JS passes it to a native method.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    ReadableMap getMap(int index);
}
