// Stand-in for com.facebook.soloader.SoLoader: React Native's native libraries cannot load here, so init
// only records that it was called.
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    private static boolean initialized;

    public static void init(Context context, Object mapping) {
        initialized = true;
    }

    public static void init(Context context, boolean nativeExopackage) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
