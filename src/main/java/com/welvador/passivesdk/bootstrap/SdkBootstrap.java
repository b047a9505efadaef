package com.welvador.passivesdk.bootstrap;

import android.content.Context;

import com.welvador.passivesdk.preferences.SdkPreferences;

import okhttp3.TlsVersion;

/**
 * The server addresses in use: the measurement backend (base URL), its upload address and the
 * operator-configuration address, read from the SDK settings on init.
 */
public final class SdkBootstrap {

    public static final TlsVersion DEFAULT_TLS_VERSION = TlsVersion.TLS_1_2;
    public static String DEFAULT_OPERATOR_CONFIG_URL;
    private static Context context;

    private SdkBootstrap() {
    }

    public static void init(Context context) {
        // The application context is kept, so holding it statically does not hold an activity.
        SdkBootstrap.context = context.getApplicationContext();
        // Read once on init; later changes to the stored value are not seen here.
        DEFAULT_OPERATOR_CONFIG_URL = SdkPreferences.getInstance(context).getOperatorConfigUrl();
    }

    public static void setBaseUrl(String baseUrl) {
        // A null URL leaves the stored one unchanged.
        if (baseUrl != null) {
            SdkPreferences.getInstance(context).setBaseUrl(baseUrl);
        }
    }

    public static void setUploadBaseUrl(String uploadBaseUrl) {
        if (uploadBaseUrl != null) {
            SdkPreferences.getInstance(context).setUploadBaseUrl(uploadBaseUrl);
        }
    }

    public static String getBaseUrl(Context context) {
        return SdkPreferences.getInstance(context).getBaseUrl();
    }

    public static String getUploadBaseUrl(Context context) {
        return SdkPreferences.getInstance(context).getUploadBaseUrl();
    }
}
