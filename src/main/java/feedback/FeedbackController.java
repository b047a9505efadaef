package feedback;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.feedback.holder.CallbackResponseMessage;
import com.welvador.passivesdk.location.LocationProvider;
import com.welvador.passivesdk.preferences.SdkPreferences;
import com.welvador.passivesdk.service.SdkLogger;
import com.welvador.passivesdk.utils.FileUploader;

import org.json.JSONObject;

/**
 * Uploads the user's feedback (POST {upload base URL}feedback) with the device id, the time and,
 * when the feedback has none, the last known location; the outcome reaches the caller's
 * onResponse as a CallbackResponseMessage.
 */
public class FeedbackController {

    private static final String TAG = FeedbackController.class.getSimpleName();
    /**
     * There is one instance per process, created lazily under the class lock.
     */
    private static FeedbackController instance;
    private final Context context;
    private String pendingFeedback;
    private DataCollectionCallBack pendingCallBack;

    private FeedbackController(Context context) {
        // Only the application context is kept, so the singleton never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized FeedbackController getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackController(context);
        }
        return instance;
    }

    /**
     * Only one feedback waits at a time. A second call replaces the first, and the first callback
     * is then never called.
     */
    public synchronized void setPendingFeedback(String feedbackJson, DataCollectionCallBack callBack) {
        pendingFeedback = feedbackJson;
        pendingCallBack = callBack;
    }

    public void submitPendingFeedback(final Context context) {
        final String feedback;
        final DataCollectionCallBack callBack;
        // Pending data is taken and cleared under the lock, so concurrent submits send each
        // feedback at most once.
        synchronized (this) {
            feedback = pendingFeedback;
            callBack = pendingCallBack;
            pendingFeedback = null;
            pendingCallBack = null;
        }
        // When nothing is pending, the method returns without any callback.
        if (feedback == null) {
            return;
        }
        // The upload runs on its own thread named TAG, so the caller is never blocked by network
        // I/O.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallbackResponseMessage message = new CallbackResponseMessage();
                try {
                    JSONObject body = new JSONObject(feedback);
                    Location location = LocationProvider.getInstance(context).getLastLocation();
                    // Location is added only when the body has neither "lat" nor "latitude", so
                    // coordinates from the caller are kept.
                    if (location != null && !body.has("lat") && !body.has("latitude")) {
                        body.put("latitude", location.getLatitude());
                        body.put("longitude", location.getLongitude());
                    }
                    body.put("deviceId", SdkPreferences.getInstance(context).getDeviceId());
                    body.put("feedbacktime", System.currentTimeMillis());
                    FileUploader uploader = new FileUploader(context);
                    String response = uploader.post(SdkPreferences.getInstance(context).getUploadBaseUrl() + "feedback",
                            body.toString().getBytes("UTF-8"), "application/json");
                    // A null response means failure. The exception field carries the HTTP response
                    // code in both cases.
                    message.setStatus(response != null ? "SUCCESS" : "FAILED");
                    message.setReason(response != null ? response : "Feedback upload failed");
                    message.setException(String.valueOf(uploader.getResponseCode()));
                } catch (Exception e) {
                    SdkLogger.error(TAG, "Exception in submitPendingFeedback : " + e.getMessage());
                    message.setStatus("FAILED");
                    message.setReason("Feedback is not valid JSON");
                    message.setException(e.getMessage());
                }
                // The callback may be null, and it runs on the upload thread, not the main thread.
                if (callBack != null) {
                    callBack.onResponse(new Gson().toJson(message));
                }
            }
        }, TAG).start();
    }
}
