/*
 * Collects five strings describing the running app and device, with Lombok generating the
 * constructor, fluent getters, equality and string form. with reads the package name and
 * versionName from the PackageManager, and the OS version, model and manufacturer from Build. It
 * returns a filled Builder that the caller still has to build. Every field is marked NonNull, so
 * building with any of them left unset throws NullPointerException.
 */
package jp.co.valvilio.sdtd.user.challenges.internal.get.challenge;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Keep;

import jp.co.valvilio.sdtd.user.challenges.internal.annotations.Required;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;
import lombok.experimental.Accessors;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@EqualsAndHashCode
@Builder(builderClassName = "Builder")
@Accessors(fluent = true)
@Getter
@Keep
@ToString
public final class TrackingParams {
    @Required
    @NonNull
    private final String applicationName;

    @Required
    @NonNull
    private final String applicationVersion;

    @Required
    @NonNull
    private final String operatingSystem;

    @Required
    @NonNull
    private final String operatingSystemVersion;

    @Required
    @NonNull
    private final String deviceModel;

    /**
     * Throws NameNotFoundException if the PackageManager has no entry for the app's own package
     * name.
     */
    public static Builder with(final Context context) throws PackageManager.NameNotFoundException {
        final Application application = (Application) context.getApplicationContext();
        final String packageName = application.getPackageName();
        final PackageManager packageManager = application.getPackageManager();

        // Application name is the package name, and the version is the manifest versionName, which
        // may be null; an empty string is used in that case.
        final String versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        // The operating system is the constant android, and its version is Build.VERSION.RELEASE,
        // the user-visible release string.
        Builder trackingParamsBuilder = TrackingParams.builder()
                .setApplicationName(packageName)
                .setApplicationVersion(versionName != null ? versionName : "")
                .setOperatingSystem("android")
                .setOperatingSystemVersion(Build.VERSION.RELEASE);

        // Prefix the manufacturer unless the model name already contains it
        final String model = Build.MODEL;
        final String manufacturer = Build.MANUFACTURER;

        // The contains check is case-sensitive. Manufacturer Acme with model X1 gives Acme X1, and
        // model Acme X1 stays as is, but manufacturer acme with model Acme X1 gives acme Acme X1.
        return trackingParamsBuilder.setDeviceModel(
                ((!model.contains(manufacturer))
                        ? manufacturer + " " + model
                        : model));
    }

    /**
     * Hand-written setters named set...; Lombok adds the build method to this class, and each
     * setter returns the same builder so calls chain.
     */
    public static class Builder {
        private String applicationName;
        private String applicationVersion;
        private String operatingSystem;
        private String operatingSystemVersion;
        private String deviceModel;

        public Builder setApplicationName(final String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public Builder setApplicationVersion(final String applicationVersion) {
            this.applicationVersion = applicationVersion;
            return this;
        }

        public Builder setDeviceModel(final String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setOperatingSystem(final String operatingSystem) {
            this.operatingSystem = operatingSystem;
            return this;
        }

        public Builder setOperatingSystemVersion(final String operatingSystemVersion) {
            this.operatingSystemVersion = operatingSystemVersion;
            return this;
        }
    }
}
