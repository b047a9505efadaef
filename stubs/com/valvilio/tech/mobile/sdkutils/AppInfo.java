// Stand-in for the SDK utilities library's app information (a vendor artifact not served by any
// registry; the library fills it at process start): the running application's label and version.
package com.valvilio.tech.mobile.sdkutils;

import android.content.Context;

public final class AppInfo {
    public static final AppInfo instance = read();

    private final String name;
    private final String version;

    private AppInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static AppInfo getInstance() {
        return instance;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    private static AppInfo read() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
            return new AppInfo(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return new AppInfo("", null);
        }
    }
}
