/*
 * Sends analytics events through EventBroadcaster: failure reports, credential strategy reports
 * and user-verification and SSO markers. A failure report bundles the operation name, device-state
 * flags and the throwable's class and message. It adds a zlib-compressed, URL-safe Base64 dump of
 * the cause chain with stack traces, and lets caller-supplied entries override any of these. The
 * class is abstract and has only static methods, so it is never instantiated.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Base64OutputStream;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import androidx.core.os.UserManagerCompat;

import jp.co.valvilio.sdtd.analytics.EventBroadcaster;

public abstract class UserEventReporter {
    /**
     * Returns zlib-format (nowrap false) data at best compression, Base64-encoded URL-safe without
     * padding or line breaks, or null on an IOException.
     */
    private static String deflateToBase64(byte[] content) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, false);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            Base64OutputStream b64os = new Base64OutputStream(baos, Base64.NO_WRAP |
                    Base64.NO_PADDING | Base64.URL_SAFE);
            // Closing the deflater stream also closes the Base64 stream beneath it, which writes
            // the final partial Base64 group.
            try (DeflaterOutputStream dos = new DeflaterOutputStream(b64os, deflater)) {
                dos.write(content);
                dos.finish();
            }
            // Read the output only after closing, so the Base64 stream has flushed its tail
            return new String(baos.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            // A DeflaterOutputStream given its own Deflater does not end it on close, so the
            // native memory is freed here.
            deflater.end();
        }
    }

    /**
     * One frame per line, each indented by a single space.
     */
    private static String formatStackTrace(StackTraceElement[] elements) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : elements) {
            builder.append(" ").append(element).append("\n");
        }
        return builder.toString();
    }

    /**
     * Concatenates a "+name" tag for each state that holds. For example, a locked, secure device
     * with the screen off and the user unlocked gives
     * "+keylocked+screenlocked+secure+noninteractive+userunlocked". The result is empty when no
     * state holds, and states from an unavailable service are left out.
     */
    static String describeDeviceState(Context context) {
        StringBuilder flags = new StringBuilder();
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            if (keyguardManager.isKeyguardLocked())
                flags.append("+keylocked");
            if (keyguardManager.isDeviceLocked())
                flags.append("+screenlocked");
            if (keyguardManager.isDeviceSecure())
                flags.append("+secure");
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm != null && !pm.isInteractive()) {
            flags.append("+noninteractive");
        }

        if (UserManagerCompat.isUserUnlocked(context)) {
            flags.append("+userunlocked");
        }

        return flags.toString();
    }

    /**
     * Returns a mutable HashMap rather than an immutable single-entry map, because reportFailure
     * adds more entries to it.
     */
    private static Map singletonMap(String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return data;
    }

    static void reportCredentialStrategies(Context context) {
        ApplicationInfo app;
        try {
            app = Utils.getApplicationInfo(context, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            app = null;
        }
        // When app info or its metaData is missing, an empty Bundle stands in so the lookup below
        // does not throw.
        Bundle data = app == null || app.metaData == null ? new Bundle() : app.metaData;
        String smartLock = null;
        // Play services present gives "site-associated" when the app declares asset_statements
        // meta-data and "standalone" otherwise. An outdated version gives "outdated". Every other
        // status adds no smart-lock entry.
        switch (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)) {
        case ConnectionResult.SUCCESS:
            smartLock =
                    data.get("asset_statements") == null ? "standalone" : "site-associated";
            break;
        case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            smartLock = "outdated";
            break;
        }

        Map<String, Object> strategies = new HashMap<>();

        if (smartLock != null) {
            strategies.put("smart-lock", smartLock);
        }

        if (Utils.isAutofillEnabled(context)) {
            strategies.put("password-manager", true);
        }

        // The strategy map is nested under the single key "strategies"; it may be empty.
        EventBroadcaster.sendEvent(context, "_rem_credential_strategies",
                singletonMap("strategies", strategies));
    }

    /**
     * The op name goes under "message" and the device flags under "flags"; aux entries are applied
     * last, so they replace any built-in key they share.
     */
    public static void reportFailure(
            Context context, String op, Map aux, Throwable thrown) {
        Map data = singletonMap("message", op);
        data.put("flags", describeDeviceState(context));

        StringBuilder detailBuilder = new StringBuilder();
        if (thrown != null) {
            data.put("thrown", thrown.getClass().getSimpleName());
            data.put("because", thrown.getLocalizedMessage());

            // Walks the whole cause chain, writing each throwable's toString and its frames, so
            // nested causes appear in the report.
            Throwable current = thrown;
            while (current != null) {
                detailBuilder.append(current).append("\n");
                detailBuilder.append(formatStackTrace(current.getStackTrace()));
                current = current.getCause();
            }
        } else {
            // With no throwable, the caller's own stack is recorded so the report still shows
            // where the failure was raised.
            StackTraceElement[] stack = Thread.currentThread().getStackTrace();
            if (stack.length > 3) {
                // Skip the first three frames
                stack = Arrays.copyOfRange(stack, 3, stack.length);
            }
            detailBuilder.append(formatStackTrace(stack));
        }

        String detail =
                deflateToBase64(detailBuilder.toString().getBytes(Charset.forName("UTF-8")));
        // If compression fails, the event is still sent without a "report" entry.
        if (detail != null) {
            data.put("report", detail);
        }

        if (aux != null)
            data.putAll(aux);

        EventBroadcaster.sendEvent(context, "_rem_sad_parrot", data);
    }

    /**
     * Records which provider an SSO credential was found from, under "source".
     */
    public static void reportSsoCredentialFound(Context context, String provider) {
        EventBroadcaster.sendEvent(context, "_rem_sso_credential_found",
                singletonMap("source", provider));
    }

    /**
     * The outcome string is sent under "result".
     */
    public static void reportUserVerificationEnd(Context context, String outcome) {
        EventBroadcaster.sendEvent(context, "_rem_user_verification_end",
                singletonMap("result", outcome));
    }

    public static void reportUserVerificationStart(Context context) {
        // The start marker carries no data map.
        EventBroadcaster.sendEvent(context, "_rem_user_verification_start",
                null);
    }
}
