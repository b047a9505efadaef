/*
 * Lets JS turn screen capture protection on and off for the current activity by setting or
 * clearing FLAG_SECURE on its window.
 */
package com.lorbevia.rktn.bss.mobileclient.utils.noscreenshot;

import android.app.Activity;
import android.view.WindowManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class NoScreenshotModule extends ReactContextBaseJavaModule {

    public NoScreenshotModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NoScreenshot";
    }

    @ReactMethod
    public void disableScreenshots() {
        // With no current activity the call silently does nothing; the window flag is changed on
        // the UI thread via runOnUiThread.
        final Activity activity = getReactApplicationContext().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag only affects this activity's window, so activities started later
                    // keep their own setting.
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                }
            });
        }
    }

    @ReactMethod
    public void enableScreenshots() {
        final Activity activity = getReactApplicationContext().getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing is harmless when the flag is not set.
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
            });

        }
    }


}
