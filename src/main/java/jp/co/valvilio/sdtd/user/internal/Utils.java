/*
 * Static helpers for UI and platform checks: error dialogs, hiding the soft keyboard, Bundle reads
 * that accept a null Bundle, looking up application info, and Google Play services and autofill
 * checks. The autofill detector is chosen once when the class loads. On API 26 and above it
 * queries AutofillManager; below that it reports false, so callers need no version check. The
 * private constructor throws, so the class cannot be instantiated.
 */
package jp.co.valvilio.sdtd.user.internal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import jp.co.valvilio.sdtd.user.R;

public final class Utils {
    /**
     * AutofillManager exists only from API 26, so the detector that uses it is constructed only on
     * those versions.
     */
    private static AutofillDetectorBase AUTOFILL_DETECTOR = Build.VERSION.SDK_INT >= 26 ? new AutofillDetector() : new AutofillDetectorUnavailable();

    public static void showError(Context context, CharSequence message) {
        AlertDialog alert = new AlertDialog.Builder(context).setTitle(R.string.user__error_title)
                                                         .setMessage(message)
                                                         .setPositiveButton(android.R.string.ok, null)
                                                         .create();
        alert.show();
        // The dialog's buttons exist only after show(), so the positive button's text colour must
        // be set after that call.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    public static void showError(Context context, @StringRes int resourceId) {
        // getText keeps any styling in the string resource, unlike getString.
        showError(context, context.getText(resourceId));
    }

    public static void hideSoftInput(Context context, View... views) {
        // The service lookup can return null, and then no view is processed.
        InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            for (View v : views) {
                // Flag 0 requests no special hiding behaviour; the window token picks the window
                // whose keyboard is hidden.
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    public static CharSequence charSequence(Bundle bundle, String key, CharSequence defaultValue) {
        // With a Bundle present, a missing key or a null stored value both yield defaultValue.
        return bundle != null ? bundle.getCharSequence(key, defaultValue) : defaultValue;
    }

    public static CharSequence charSequence(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getCharSequence(key);
    }

    public static ApplicationInfo getApplicationInfo(Context context, int flag) throws PackageManager.NameNotFoundException {
        Context appContext = context.getApplicationContext();
        // The package name comes from the application context, but the lookup uses the given
        // context's PackageManager; NameNotFoundException is passed to the caller.
        PackageManager pm = context.getPackageManager();
        return pm.getApplicationInfo(appContext.getPackageName(), flag);
    }

    public static boolean isSmartLockSupported(Context context) {
        // Any status other than SUCCESS, such as Play services missing or out of date, counts as
        // unsupported.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isAutofillEnabled(Context context) {
        return AUTOFILL_DETECTOR.isAutofillEnabled(context);
    }

    private Utils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    private interface AutofillDetectorBase {
        boolean isAutofillEnabled(Context context);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private static class AutofillDetector implements AutofillDetectorBase {
        @Override
        @RequiresApi(Build.VERSION_CODES.O)
        public boolean isAutofillEnabled(Context context) {
            AutofillManager mgr = context.getSystemService(AutofillManager.class);
            // A missing service is treated as autofill disabled.
            return mgr != null && mgr.isEnabled();
        }
    }

    private static class AutofillDetectorUnavailable implements AutofillDetectorBase {
        @Override
        public boolean isAutofillEnabled(Context context) {
            // Used below API 26, where AutofillManager is unavailable.
            return false;
        }
    }
}
