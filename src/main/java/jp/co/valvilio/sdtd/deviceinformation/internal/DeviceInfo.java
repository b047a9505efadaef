/*
 * Keeps one process-wide DeviceInfo that wraps a Context and reads device identifiers and
 * settings. initialize chooses the implementation by SDK level and must run before getInstance,
 * which returns null until then. Construction reads ANDROID_ID once and stores it with its MD5 hex
 * hash in a DeviceIdentifier. The other getters query system settings or ConfigStore on every
 * call.
 */
package jp.co.valvilio.sdtd.deviceinformation.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import config.ConfigStore;
import deviceid.DeviceIdSource;

public class DeviceInfo {

    /**
     * Immutable pairing of a raw id, its hash and its source; a null raw id leaves the hash null
     * too.
     */
    public static class DeviceIdentifier {
        /**
         * MD5 hashed device id.
         */
        public final String hashedId;

        /**
         * Device id without hash.
         */
        public final String rawId;

        /**
         * Source device id determined by.
         */
        public final DeviceIdSource source;

        DeviceIdentifier(final String rawId, final DeviceIdSource source) {
            this.hashedId = getMD5Hash(rawId);
            this.rawId = rawId;
            this.source = source;
        }

        private static String getMD5Hash(final String rawData) {
            String md5Hash = null;
            if (rawData != null) {
                try {
                    // Create MD5 Hash
                    final MessageDigest digest = MessageDigest.getInstance("MD5");
                    digest.update(rawData.getBytes(Charset.forName("UTF-8")));
                    final byte messageDigest[] = digest.digest();

                    // Create Hex String
                    final BigInteger number = new BigInteger(1, messageDigest);
                    // Padding to 32 digits restores leading zeros that BigInteger drops: a digest
                    // starting with bytes 00 1f would otherwise print as 30 characters beginning
                    // with 1f.
                    md5Hash = String.format("%032x", number);
                } catch (NoSuchAlgorithmException ex /* NOPMD */) {
                    // Never occurs
                }
            }
            return md5Hash;
        }
    }

    private static DeviceInfo instance;

    private final DeviceIdentifier deviceId;

    protected final Context context;

    public static DeviceInfo getInstance() {
        return instance;
    }

    static void initialize(final Context context) {
        // From API level 25 the subclass reads the device name from global settings; on older
        // versions getDeviceName returns null.
        if (Build.VERSION.SDK_INT >= 25) {
            instance = new Api25DeviceInfo(context);
        } else {
            instance = new DeviceInfo(context);
        }
    }

    public String getAutoTime() {
        return Settings.System.getString(context.getContentResolver(), "auto_time");
    }

    public String getAutoTimeZone() {
        return Settings.System.getString(context.getContentResolver(), "auto_time_zone");
    }

    @SuppressLint({ "HardwareIds" })
    private DeviceInfo(final Context context) {
        this.context = context;

        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A null or empty ANDROID_ID gives an identifier whose raw id, hash and source are all
        // null.
        if (TextUtils.isEmpty(androidId)) {
            deviceId = new DeviceIdentifier(null, null);
        } else {
            deviceId = new DeviceIdentifier(androidId, DeviceIdSource.ANDROID_ID);
        }
    }

    public String getDeviceName() {
        return null;
    }

    /**
     * Splits the stored value on commas on each call, so a,b,c gives [a, b, c]. split drops
     * trailing empty pieces, and the list from Arrays.asList cannot grow or shrink.
     */
    public List getConfigList(){ return Arrays.asList(ConfigStore.getInstance().getConfigListValue().split(",")); }

    private static class Api25DeviceInfo extends DeviceInfo {
        Api25DeviceInfo(Context context) {
            super(context);
        }

        @Override
        public String getDeviceName() {
            return Settings.Global.getString(context.getContentResolver(), "device_name");
        }
    }
}
