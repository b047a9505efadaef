package com.welvador.passivesdk.registration;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.gson.Gson;
import com.welvador.nvcore.bean.deviceregistration.DeviceRegistration;
import com.welvador.passivesdk.core.CsvDataStore;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.SdkLogger;
import com.welvador.passivesdk.utils.FileUploader;

import org.json.JSONObject;

import feedback.FeedbackController;
import speedtest.SpeedTestController;

/**
 * Registers the device with the measurement backend (POST {base URL}register), keeps the client
 * and device ids it returns, and then carries on with what asked for the registration.
 */
public class ReasonRecorder {

    private static final String TAG = ReasonRecorder.class.getSimpleName();
    private static ReasonRecorder instance;
    private final Context context;
    private String reason;

    private ReasonRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ReasonRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new ReasonRecorder(context);
        }
        return instance;
    }

    public void recordReason(String reason) {
        this.reason = reason;
    }

    /**
     * Registration runs on its own thread. The caller's pending work runs after it even when
     * registration fails, because register catches every exception.
     */
    public void startRegistration(final String from) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                register(from);
                // A null or any other value goes to startService, and equalsIgnoreCase with a null
                // argument is false.
                if ("FROM_SPEEDTEST".equalsIgnoreCase(from)) {
                    SpeedTestController.getInstance(context).startPendingTest();
                } else if ("FROM_FEEDBACK".equalsIgnoreCase(from)) {
                    FeedbackController.getInstance(context).submitPendingFeedback(context);
                } else {
                    CsvDataStore.getInstance(context).startService(from);
                }
            }
        }).start();
    }

    private void register(String from) {
        try {
            DeviceRegistration registration = new DeviceRegistration();
            registration.setMake(Build.MANUFACTURER);
            registration.setModel(Build.MODEL);
            registration.setDeviceOS("Android " + Build.VERSION.RELEASE);
            registration.setAppName(context.getPackageName());
            registration.setSdkAppVersion(SdkServerConfigurationHelper.getInstance(context).getSdkVersion2(context));
            registration.setPseudoId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            String baseUrl = SdkPreferences.getInstance(context).getBaseUrl();
            SdkLogger.info(TAG, "Registration from : " + from + ", reason : " + reason);
            // The address is the base URL plus "register", so the base URL must end with a slash.
            // A null response means a non-200 status or an I/O failure.
            String response = new FileUploader(context).post(baseUrl + "register", new Gson().toJson(registration).getBytes("UTF-8"), "application/json");
            if (response != null) {
                JSONObject ids = new JSONObject(response);
                // A missing clientId or deviceId throws JSONException, which is caught below.
                // Nothing is stored then, and the ids are kept together with the base URL that
                // issued them.
                SdkPreferences.getInstance(context).setRegistration(ids.getString("clientId"), ids.getString("deviceId"), baseUrl);
                // Cleared only after the ids are stored, so a failed attempt keeps the reason for
                // the next log line.
                reason = null;
            }
        } catch (Exception e) {
            // A failed registration is only logged, and the caller goes on regardless.
            SdkLogger.error(TAG, "Exception in startRegistration : " + e.getMessage());
        }
    }
}
