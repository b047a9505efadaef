package analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;

import com.google.gson.Gson;
import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.expose.Config;
import com.welvador.expose.rcs.CallAnalyticsExposeApi;
import com.welvador.feedback.holder.CallbackResponseMessage;
import com.welvador.link.holder.CallAnalyticsDataHolder;
import com.welvador.passivesdk.exception.PassiveSdkException;
import com.welvador.passivesdk.impl.PassiveExposeApiImpl;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.utils.FileUploader;

import org.json.JSONArray;
import org.json.JSONException;

import config.ConfigUpdater;

/**
 * Call analytics: each call event (create, state, type, direction, token, WebRTC stats, hangup)
 * is kept with the call's token and type until it is uploaded (POST {upload base URL}callanalytics);
 * a hangup uploads the call. Speed test, feedback and device id go through the passive API.
 * Calls answer "SUCCESS" or "FAILED: reason".
 */
public class CallAnalyticsExposeApiImpl extends CallAnalyticsExposeApi {

    private final PassiveExposeApiImpl passiveApi = new PassiveExposeApiImpl();

    private static ConnectivityManager.NetworkCallback networkSwitchCallback;

    @Override
    public String init(Config config, Context context) {
        try {
            passiveApi.setConfiguration(context, config);
            return "SUCCESS";
        } catch (PassiveSdkException e) {
            return "FAILED: " + e.getMessage();
        }
    }

    @Override
    public String createCall(String callType, String direction, Context context) {
        calls(context).edit().putString("CALL_TYPE", callType).remove("CALL_TOKEN").apply();
        return record(context, "CREATE_CALL:" + direction, null);
    }

    @Override
    public String updateCallState(String callState, Context context) {
        return record(context, "CALL_STATE:" + callState, null);
    }

    @Override
    public String updateCallType(String callType, Context context) {
        calls(context).edit().putString("CALL_TYPE", callType).apply();
        return record(context, "CALL_TYPE", null);
    }

    @Override
    public String updateCallDirection(String direction, Context context) {
        return record(context, "CALL_DIRECTION:" + direction, null);
    }

    /**
     * Each switch of the default network reaches the callback as a response with status
     * "NETWORK_SWITCH" and the new network type as reason.
     */
    @Override
    public void registerFeedbackNetworkSwitcher(final Context context, final DataCollectionCallBack callBack) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                CallbackResponseMessage message = new CallbackResponseMessage();
                message.setStatus("NETWORK_SWITCH");
                message.setReason(new ConfigUpdater(context).getNetworkType());
                callBack.onResponse(new Gson().toJson(message));
            }
        };
        synchronized (CallAnalyticsExposeApiImpl.class) {
            unregisterNetworkSwitcher(context);
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
            networkSwitchCallback = networkCallback;
        }
    }

    private static synchronized void unregisterNetworkSwitcher(Context context) {
        if (networkSwitchCallback != null) {
            ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkSwitchCallback);
            networkSwitchCallback = null;
        }
    }

    @Override
    public String setCallToken(String callToken, Context context) {
        calls(context).edit().putString("CALL_TOKEN", callToken).apply();
        return record(context, "CALL_TOKEN", null);
    }

    @Override
    public String setWebrtcStats(String callToken, Context context) {
        return record(context, "WEBRTC_STATS:" + callToken, null);
    }

    @Override
    public String hangup(String reason, Context context) {
        String recorded = record(context, "HANGUP", reason);
        return "SUCCESS".equals(recorded) ? uploadNonSyncCallAnalyticsData(context) : recorded;
    }

    @Override
    public String startSpeedTest(Context context, Config config, DataCollectionCallBack callBack) {
        try {
            passiveApi.startSpeedTest(context, config, callBack);
            return "SUCCESS";
        } catch (PassiveSdkException e) {
            return "FAILED: " + e.getMessage();
        }
    }

    @Override
    public void stopSpeedTest(Context context) {
        try {
            passiveApi.stopSpeedTest(context);
        } catch (PassiveSdkException ignored) {
        }
    }

    @Override
    public String getNVSdkVersionName(Context context) {
        try {
            return passiveApi.getSdkVersionName(context);
        } catch (PassiveSdkException e) {
            return null;
        }
    }

    @Override
    public SpeedTestData getLastSpeedTestResult(Context context) {
        try {
            return passiveApi.getLastSpeedTestResult(context);
        } catch (PassiveSdkException e) {
            return null;
        }
    }

    @Override
    public String getDeviceID(Context context) {
        return SdkPreferences.getInstance(context).getDeviceId();
    }

    /**
     * The feedback goes up with its type (key "type").
     */
    @Override
    public String uploadFeedbackData(Context context, String feedbackData, DataCollectionCallBack callBack, String type) {
        try {
            org.json.JSONObject feedback = new org.json.JSONObject(feedbackData == null ? "{}" : feedbackData);
            feedback.put("type", type);
            passiveApi.uploadFeedbackData(context, feedback.toString(), callBack);
            return "SUCCESS";
        } catch (PassiveSdkException | JSONException e) {
            return "FAILED: " + e.getMessage();
        }
    }

    @Override
    public synchronized String uploadNonSyncCallAnalyticsData(Context context) {
        String pending = calls(context).getString("PENDING", "[]");
        FileUploader uploader = new FileUploader(context);
        String url = SdkPreferences.getInstance(context).getUploadBaseUrl() + "callanalytics";
        if (uploader.post(url, pending.getBytes(java.nio.charset.StandardCharsets.UTF_8), "application/json") == null) {
            return "FAILED: " + uploader.getResponseCode();
        }
        calls(context).edit().putString("PENDING", "[]").apply();
        return "SUCCESS";
    }

    @Override
    public void removeCallBacks(Context context) {
        unregisterNetworkSwitcher(context);
        try {
            passiveApi.removeCallBacks(context);
        } catch (PassiveSdkException ignored) {
        }
    }

    private synchronized String record(Context context, String event, String releaseType) {
        SharedPreferences calls = calls(context);
        CallAnalyticsDataHolder holder = new CallAnalyticsDataHolder();
        holder.setCallAnalyticsCallEvent(event);
        holder.setCallToken(calls.getString("CALL_TOKEN", null));
        holder.setCallType(calls.getString("CALL_TYPE", null));
        holder.setCallReleaseType(releaseType);
        try {
            JSONArray pending = new JSONArray(calls.getString("PENDING", "[]"));
            pending.put(new org.json.JSONObject(new Gson().toJson(holder)));
            calls.edit().putString("PENDING", pending.toString()).apply();
            return "SUCCESS";
        } catch (JSONException e) {
            return "FAILED: " + e.getMessage();
        }
    }

    private SharedPreferences calls(Context context) {
        return context.getSharedPreferences("PassiveSdk_CallAnalytics", Context.MODE_PRIVATE);
    }
}
