/*
 * Static helpers that the login screens use to open links from intents and to build a Google API
 * client for Smart Lock when the device supports it.
 */
package jp.co.valvilio.sdtd.user.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

import app.res.R;

import jp.co.valvilio.sdtd.user.internal.Utils;

abstract class IntentHelper {
    static Intent createViewIntent(CharSequence uri) {
        // A null URI gives a null intent rather than an exception.
        if (uri == null) {
            return null;
        }
        return new Intent("android.intent.action.VIEW", Uri.parse(uri.toString()));
    }

    static void launchIntent(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("Unable to launch intent: ");
            sb.append(e.toString());
            Toast.makeText(context, context.getString(R.string.error_no_app), 0).show();
        }
    }

    static GoogleApiClient createApiClient(FragmentActivity activity, int requestCode) {
        // Null means no client; callers must treat it as Smart Lock being unavailable.
        if (!Utils.isSmartLockSupported(activity)) {
            return null;
        }
        return new GoogleApiClient.Builder(activity).enableAutoManage(activity, requestCode, null).addApiIfAvailable(Auth.CREDENTIALS_API).build();
    }
}
