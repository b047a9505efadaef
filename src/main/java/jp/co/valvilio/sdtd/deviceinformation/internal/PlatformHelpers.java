/*
 * Holds one process-wide helper that initialize(context) creates and getInstance() reads;
 * getInstance() returns null until initialize has run. The constructor reads the Android ID once
 * and keeps identifiers derived from it. Most other getters return null. The language and
 * automatic-time getters query the platform on every call. On API 25 and above a private subclass
 * is chosen instead, and it also reads the device name from global settings.
 */
package jp.co.valvilio.sdtd.deviceinformation.internal;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.LocaleListCompat;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import jp.co.valvilio.sdtd.deviceinformation.DeviceInformationType;

public class PlatformHelpers {
    private static PlatformHelpers instance;

    protected final Context context;
    private final LegacyIds legacyIds;

    public static class LegacyIds {
        public final String deviceId;
        public final String rawDeviceId;
        public final DeviceInformationType deviceInformationType;


        /**
         * The ID is hashed with MD5 and printed as lowercase hex. BigInteger(1, bytes) reads the
         * 16 digest bytes as a positive number, and %032x pads with leading zeros. So a digest
         * whose first byte is 0x0a still yields 32 characters starting "0a" rather than 31.
         */
        LegacyIds(String androidId, DeviceInformationType deviceInformationType) {
            String deviceId = null;
            if (androidId != null) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    byte[] bytes = md.digest(androidId.getBytes(Charset.forName("UTF-8")));
                    deviceId = String.format("%032x", new BigInteger(1, bytes));
                } catch (NoSuchAlgorithmException ignore ) {
                }
            }
            // This stays null when androidId is null or MD5 is unavailable; rawDeviceId keeps the
            // unhashed value.
            this.deviceId = deviceId;
            this.rawDeviceId = androidId;
            this.deviceInformationType = deviceInformationType;
        }
    }

    private PlatformHelpers(Context context) {
        this.context = context;
        final String androidId = Settings.Secure.getString(
            context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
        // A null or empty ID leaves all three legacy fields null, so callers cannot tell these two
        // cases apart.
        if (TextUtils.isEmpty(androidId)) {
            legacyIds = new LegacyIds(null, null);
        } else {
            legacyIds = new LegacyIds(androidId, DeviceInformationType.ANDROID_ID);
        }
    }

    public static PlatformHelpers getInstance() {
        return instance;
    }

    static void initialize(Context context) {
        // N_MR1 is API 25, and only the subclass chosen there returns a device name instead of
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            instance = new PlatformHelpers25(context);
        } else {
            instance = new PlatformHelpers(context);
        }
    }

    public LegacyIds getLegacyIds() {
        return legacyIds;
    }

    public String getWifiSleepPolicySetting() {
        return null;
    }

    public List<String> getUserPreferredLanguages() {
        // Splits the comma-joined tags, so "ja-JP,en-US" becomes ["ja-JP", "en-US"]. The list is
        // fixed-size, so adding or removing entries throws.
        return Arrays.asList(LocaleListCompat.getAdjustedDefault().toLanguageTags().split(","));
    }

    public String getCellularOperator() {
        return null;
    }

    public String getDataNetworkTechnology() {
        return null;
    }

    public String getDeviceName() {
        return null;
    }

    public Location getLastKnownLocation() {
        return null;
    }

    public String getPlatformSpecifier() {
        return null;
    }

    public FeatureInfo[] getSystemAvailableFeatures() {
        return null;
    }

    TelephonyManager getTelephonyManager() {
        return null;
    }

    public String getAutoTimeSetting() {
        return Settings.System.getString(context.getContentResolver(), Settings.Global.AUTO_TIME);
    }

    public String getAutoTimeZoneSetting() {
        return Settings.System.getString(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE);
    }

    private static class PlatformHelpers25 extends PlatformHelpers {
        PlatformHelpers25(Context context) {
            super(context);
        }

        @Override
        public String getDeviceName() {
            return Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
    }
}
