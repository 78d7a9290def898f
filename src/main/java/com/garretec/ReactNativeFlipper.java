package com.garretec;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

/**
 * Keeps the initializeFlipper signature callable while doing no work.
 */
public class ReactNativeFlipper {
    /**
     * Stub for react-native-flipper; does nothing in this build.
     */
    public static void initializeFlipper(Context context, ReactInstanceManager reactInstanceManager) {
        // Do nothing
    }
}
