package jp.co.valvilio.sdtd.deviceinformation;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Collator;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import jp.co.valvilio.sdtd.deviceinformation.internal.ApplicationHolder;
import jp.co.valvilio.sdtd.deviceinformation.internal.PlatformHelpers;

@SuppressWarnings("deprecation")
@Deprecated
public class DeviceInformation {
    private static PlatformHelpers getPlatformHelpers() {
        return PlatformHelpers.getInstance();
    }

    /**
     * Starts empty, and the empty state means "not computed yet". 44 is the length of unpadded
     * base-64 for a 32-byte SHA-256 digest (ceil(32*4/3) = 43, rounded up).
     */
    private static final StringBuilder FINGERPRINT = new StringBuilder(44);

    /**
     * Stub constructor. Do NOT instanciate this class: its
     * methods are static.
     */
    @Deprecated
    public DeviceInformation(Context context) {
    }

    /**
     * An empty collection yields "". Null elements are appended as "null".
     */
    private static String join(Collection<String> coll, String delim) {
        final StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (String elem : coll) {
            if (!first) {
                sb.append(delim);
            }
            first = false;
            sb.append(elem);
        }
        return sb.toString();
    }

    /**
     * Generates an identifier for this device. Under the hood, a base-64
     * SHA-256 hash of various characteristics of the device & platform is
     * used to create the identifier. The value is computed once and cached.
     *
     * The generated identifier can change with updates on the device,
     * changes of device settings, and otherwise.
     *
     * @return the device fingerprint.
     */
    @Deprecated
    public static String getFingerprint() {
        // The buffer doubles as the lock, so concurrent first calls compute the value only once.
        synchronized (FINGERPRINT) {
            if (FINGERPRINT.length() == 0) {
                final PlatformHelpers h = getPlatformHelpers();
                // Needs ApplicationHolder to already hold the Application, otherwise this throws
                // NullPointerException.
                final Context context = getCurrentApplication();
                final ContentResolver cr = context.getContentResolver();
                final Configuration conf = context.getResources().getConfiguration();

                // Get set of enabled IME ids
                final Collator c = Collator.getInstance(Locale.ROOT);
                // A sorted set with a locale-root collator makes the IME order stable, so the hash
                // does not depend on the order the system lists them in.
                final TreeSet<String> enabledImes = new TreeSet<>(c);
                final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    final List<InputMethodInfo> imes = inputMethodManager.getEnabledInputMethodList();
                    if (imes != null) {
                        for (InputMethodInfo ime : imes) {
                            enabledImes.add(ime.getId());
                        }
                    }
                }

                // The order and count of these fields are part of the result. Adding, removing or
                // reordering any of them changes every device's fingerprint. Null settings values
                // are appended as the text "null".
                String data = join(Arrays.asList(
                        Build.BOARD,                            //  1
                        Build.BRAND,                            //  2
                        Build.DEVICE,                           //  3
                        Build.HARDWARE,                         //  4
                        Build.MANUFACTURER,                     //  5
                        Build.MODEL,                            //  6
                        Build.PRODUCT,                          //  7
                        Integer.toString(conf.mcc),             //  8
                        Integer.toString(conf.mnc),             //  9
                        join(enabledImes, "\n"),                // 10
                        join(h.getUserPreferredLanguages(), "\n"),       // 11
                        Boolean.toString(DateFormat.is24HourFormat(context)), // 12
                        DateFormat.getLongDateFormat(context).toString(), // 13
                        DateFormat.getTimeFormat(context).toString(), // 14
                        h.getAutoTimeSetting(),                 // 15
                        h.getAutoTimeZoneSetting(),             // 16
                        h.getDeviceName(),                      // 17
                        Float.toString(conf.fontScale),         // 18
                        Settings.System.getString(cr, "show_password"),             // 19
                        Settings.System.getString(cr, "screen_brightness_mode"),    // 20
                        Settings.System.getString(cr, "screen_off_timeout"),        // 21
                        Settings.Secure.getString(cr, "tts_default_pitch"),         // 22
                        Settings.Secure.getString(cr, "tts_default_rate"),          // 23
                        Settings.Secure.getString(cr, "tts_default_synth"),         // 24
                        Settings.Secure.getString(cr, "location_mode")              // 25
                ), "\n===\n");

                try {
                    final MessageDigest m = MessageDigest.getInstance("SHA-256");
                    // Uses UTF-8 explicitly so the same input gives the same bytes on every
                    // device.
                    final byte[] digest = m.digest(data.getBytes(Charset.forName("UTF-8")));
                    FINGERPRINT.setLength(0);
                    // The encoding is URL-safe, unpadded and single-line, giving 43 characters.
                    FINGERPRINT.append(Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));

                } catch (NoSuchAlgorithmException cause) {
                    throw new RuntimeException("SHA-256 not available!");
                }
            }

            return FINGERPRINT.toString();
        }
    }

    /**
     * Returns the devices preferred locales.
     *
     * @return a list of preferred language tags.
     */
    @Deprecated
    public static List<String> getUserPreferredLanguages() {
        return getPlatformHelpers().getUserPreferredLanguages();
    }


    /**
     * Returns the current device timezone offset.
     *
     * @return raw time zone offset in minutes, with the sign inverted.
     */
    @Deprecated
    public static int getDeviceTimezoneOffset() {
        // Uses the raw offset, so daylight saving time is ignored. The sign is flipped, so UTC+9
        // (32400000 ms) gives -540.
        return TimeZone.getDefault().getRawOffset() / -60000;
    }

    /**
     * Returns a concatenation of the device manufacturer and model. This
     * string is not treated as a unique identifier, but can be used in
     * human-visible dialogs to identify a device in most cases.
     *
     * @return The model identifier.
     */
    @Deprecated
    public static String getModelIdentifier() {
        return Build.MANUFACTURER + "/" + Build.MODEL;
    }

    /**
     * Invokes ApplicationHolder.getApplication().
     */
    @Deprecated
    public static Application getCurrentApplication() {
        return ApplicationHolder.getApplication();
    }


    /**
     * Stub for raw device id. Always returns null.
     */
    @Deprecated
    public String getRawDeviceId() {
        return null;
    }

    /**
     * Stub for device id. Always returns null.
     */
    @Deprecated
    public String getDeviceId() {
        return null;
    }


    /**
     * Stub for device information type. Always returns null.
     */
    @Deprecated
    public DeviceInformationType getDeviceInformationType() {
        return null;
    }

    /**
     * Stub for device information type. Always returns null.
     *
     * @see #getDeviceInformationType()
     */
    @Deprecated
    public String getDeviceInformationTypeString() {
        return null;
    }

    /**
     * Stub for cellular operator. Always returns null.
     */
    @Deprecated
    public static String getCellularOperator() {
        return null;
    }

    /**
     * Stub for data network technology. Always returns null.
     */
    @Deprecated
    public static String getDataNetworkTechnology() {
        return null;
    }

    /**
     * Stub for device name. Always returns null.
     */
    @Deprecated
    public static String getDeviceName() {
        return null;
    }

    /**
     * Stub for last known location. Always returns null.
     */
    @Deprecated
    public static Location getLastKnownLocation() {
        return null;
    }

    /**
     * Stub for platform specifier. Always returns null.
     */
    @Deprecated
    public static String getPlatformSpecifier() {
        return null;
    }


    /**
     * Stub for system available features. Always returns null.
     */
    @Deprecated
    public static FeatureInfo[] getSystemAvailableFeatures() {
        return null;
    }

    /**
     * Stub for ckp. Always returns null.
     */
    @Deprecated
    public static String getCkp() {
        return null;
    }

}
