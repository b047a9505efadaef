/*
 * Sends analytics events through EventBroadcaster.sendEvent, each with a map payload built from
 * pair plus extra keys. The events cover login failures, credential strategies, the SSO credential
 * source, verification start and end, and diagnostic reports. A diagnostic report joins an
 * exception's cause chain, or the current stack, into text. That text is compressed with
 * compressData and sent with environment flags from getEnvironmentFlags. The RESULT_ and SOURCE_
 * constants are the values callers pass in as results and sources.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.UserManagerCompat;

import com.android.volley.AuthFailureError;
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

import jp.co.valvilio.api.rae.engine.EngineException;
import jp.co.valvilio.sdtd.analytics.EventBroadcaster;

public class Analytics {
  public static final String RESULT_FAILED = "failed";
  public static final String RESULT_PASSWORD = "password";
  public static final String RESULT_FINGERPRINT = "fingerprint";
  public static final String RESULT_CANCELED = "canceled";
  public static final String SOURCE_SMART_LOCK = "smart-lock";
  public static final String SOURCE_DEVICE = "device";

  public static void trackUnsuccessfulLogin(@NonNull Context context, @NonNull String source, Exception e) {
    // Only AuthFailureError is reported; any other exception, or null, sends nothing.
    if (!(e instanceof AuthFailureError)) {
      return;
    }

    AuthFailureError authFailure = (AuthFailureError) e;
    Map<String, Object> data = pair("type", source);
    Throwable cause = authFailure.getCause();
    // Engine error details are added only when the cause is an EngineException.
    if (cause instanceof EngineException) {
      data.put("rae_error", ((EngineException) cause).getErrorCode());
      data.put("rae_error_message", authFailure.getCause().getMessage());
    }
    EventBroadcaster.sendEvent(context, "_rem_login_failure", data);
  }

  static void trackCredentialStrategies(@NonNull Context context) {
    ApplicationInfo ai;
    try {
      ai = Utils.getApplicationInfo(context, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      ai = null;
    }
    // Missing application info or metadata is treated as empty metadata, so the smart-lock check
    // below reports "standalone".
    Bundle metaData = (ai != null && ai.metaData != null) ? ai.metaData : new Bundle();

    String smartLockStrategy = null;
    int playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    switch (playServicesStatus) {
      case ConnectionResult.SUCCESS:
        // The smart-lock strategy is "standalone" without an "asset_statements" metadata entry and
        // "site-associated" with one.
        smartLockStrategy = (metaData.get("asset_statements") == null) ? "standalone" : "site-associated";
        break;
      case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
        smartLockStrategy = "outdated";
        break;
      // With any other Play services status, the smart-lock key is left out of the payload.
      default:
        break;
    }

    Map<String, Object> eventValue = new HashMap<>();

    if (smartLockStrategy != null) {
      eventValue.put(SOURCE_SMART_LOCK, smartLockStrategy);
    }

    if (Utils.isAutofillEnabled(context)) {
      eventValue.put("password-manager", true);
    }

    // The payload nests the map, as {"strategies": {"smart-lock": ..., "password-manager": true}},
    // and it is empty inside when neither check applies.
    EventBroadcaster.sendEvent(context, "_rem_credential_strategies", pair("strategies", eventValue));
  }

  public static void trackSsoCredentialSource(@NonNull Context context, @NonNull String source) {
    EventBroadcaster.sendEvent(context, "_rem_sso_credential_found", pair("source", source));
  }

  public static void trackSadParrot(@NonNull Context context,
                                    @NonNull String message,
                                    @Nullable Map<String, Object> extra,
                                    @Nullable Throwable e) {
    Map<String, Object> data = pair("message", message);
    data.put("flags", getEnvironmentFlags(context));
    StringBuilder builder = new StringBuilder();
    if (e != null) {
      data.put("thrown", e.getClass().getSimpleName());
      data.put("because", e.getLocalizedMessage());
      // Every exception in the cause chain is appended as its text followed by its frames,
      // outermost first.
      while (e != null) {
        builder.append(e).append("\n").append(formatStackTrace(e.getStackTrace()));
        e = e.getCause();
      }
    } else {
      StackTraceElement[] stack = Thread.currentThread().getStackTrace();
      // Without an exception, the current thread's trace is used minus its first three frames; a
      // trace of three frames or fewer is kept whole.
      if (stack.length > 3) {
        stack = Arrays.copyOfRange(stack, 3, stack.length);
      }
      builder.append(formatStackTrace(stack));
    }
    String compressedReport = compressData(builder.toString().getBytes(Charset.forName("UTF-8")));
    // If compression fails, the report key is left out and the event is still sent.
    if (compressedReport != null) {
      data.put("report", compressedReport);
    }
    if (extra != null) {
      // Extra entries are added last, so they overwrite message, flags, thrown, because or report
      // when the keys collide.
      data.putAll(extra);
    }
    EventBroadcaster.sendEvent(context, "_rem_sad_parrot", data);
  }

  public static void trackVerificationStarted(@NonNull Context context) {
    EventBroadcaster.sendEvent(context, "_rem_user_verification_start", null);
  }

  public static void trackVerificationEnded(@NonNull Context context, @NonNull String result) {
    EventBroadcaster.sendEvent(context, "_rem_user_verification_end", pair("result", result));
  }

  static String getEnvironmentFlags(@NonNull Context context) {
    // The flags are concatenated with a "+" before each. A locked device with a secure lock on SDK
    // 23 or later gives "+keylocked+screenlocked+secure". The result is an empty string when no
    // flag applies.
    StringBuilder flags = new StringBuilder();

    KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    if (km != null) {
      if (km.isKeyguardLocked()) {
        flags.append("+keylocked");
      }
      // Each check sits behind the SDK level where its API first appeared, and it is simply
      // skipped on older releases.
      if (Build.VERSION.SDK_INT >= 22 && km.isDeviceLocked()) {
        flags.append("+screenlocked");
      }
      if (Build.VERSION.SDK_INT >= 23 && km.isDeviceSecure()) {
        flags.append("+secure");
      }
    }

    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    if (pm != null && !pm.isInteractive()) {
      flags.append("+noninteractive");
    }

    if (Build.VERSION.SDK_INT >= 24 && UserManagerCompat.isUserUnlocked(context)) {
      flags.append("+userunlocked");
    }

    return flags.toString();
  }

  /**
   * The map returned is a mutable HashMap, so callers can add more keys to it.
   */
  private static Map<String, Object> pair(String key, Object value) {
    HashMap<String, Object> map = new HashMap<>();
    map.put(key, value);
    return map;
  }

  private static String compressData(byte[] data) {
    // Best compression is used with the zlib header, since nowrap is false. The output is then
    // URL-safe base64 with no padding and no line breaks.
    Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, false);

    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Base64OutputStream b64 = new Base64OutputStream(baos, Base64.NO_WRAP | Base64.NO_PADDING | Base64.URL_SAFE);
      try (DeflaterOutputStream zos = new DeflaterOutputStream(b64, deflater)) {
        zos.write(data);
        // close() flushes all deflated bytes and closes the Base64 stream, which writes its tail,
        // before baos is read.
        zos.close();
        return new String(baos.toByteArray(), Charset.forName("UTF-8"));
      }
    } catch (IOException e) {
      return null;
    } finally {
      // The Deflater is passed in to DeflaterOutputStream, so the stream does not end it; end()
      // here frees its native memory on both success and failure.
      deflater.end();
    }
  }

  private static String formatStackTrace(StackTraceElement[] elements) {
    StringBuilder sb = new StringBuilder();
    // Each frame goes on its own line with a leading space.
    for (StackTraceElement e : elements) {
      sb.append(" ").append(e).append("\n");
    }
    return sb.toString();
  }
}
