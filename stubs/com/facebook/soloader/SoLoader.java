// Stand-in for Facebook's SoLoader, which unpacks and loads React Native's native libraries;
// the stand-in has none to load.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
