package com.valvilio.tech.mobile.analytics;

import android.content.ContentResolver;
import android.provider.Settings;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The emulated device's ANDROID_ID, which Robolectric leaves unset while a real device always has
 * one (the analytics SDK derives its device id from it). Registered in robolectric.properties.
 */
@Implements(Settings.Secure.class)
public class DeviceAndroidId extends ShadowSettings.ShadowSecure {
    /**
     * Fixed, so the device id derived from it is the same on every run.
     */
    static final String ANDROID_ID = "5f1e2d3c4b5a6978";

    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        return orAndroidId(name, ShadowSettings.ShadowSecure.getString(resolver, name));
    }

    @Implementation
    protected static String getStringForUser(ContentResolver resolver, String name, int userHandle) {
        // Shadowed as well, so the fallback holds whichever lookup a caller reaches.
        return orAndroidId(name, ShadowSettings.ShadowSecure.getStringForUser(resolver, name, userHandle));
    }

    private static String orAndroidId(String name, String value) {
        // Only a missing ANDROID_ID is filled in; other settings, and an ANDROID_ID a test has
        // set, pass through unchanged.
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? ANDROID_ID : value;
    }
}
