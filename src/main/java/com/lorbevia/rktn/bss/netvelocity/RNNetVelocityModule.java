/*
 * Wraps PassiveExposeApi for JavaScript as RNNetVelocity: passive data collection and speed tests
 * are started and stopped through it, the last stored result is read back, and feedback metadata
 * is uploaded. The constructor obtains the API object and builds one logging Config that later
 * speed tests reuse. Promise methods settle once the SDK call returns, while startSpeedTest has no
 * promise and reports results, progress and errors as EventSpeedTestStatus device events.
 * uploadFeedbackData instead settles its promise from the SDK's onResponse callback, whose JSON
 * goes through the same mapping helper the speed-test onResponse uses.
 */
package com.lorbevia.rktn.bss.netvelocity;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.activetest.holder.SpeedTestResult;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.expose.Config;
import com.welvador.expose.PassiveExposeApi;
import com.welvador.feedback.holder.CallbackResponseMessage;

import java.util.List;

public class RNNetVelocityModule extends ReactContextBaseJavaModule {

    private static final String LOG_TAG = "RNNetVelocity";

    private final ReactApplicationContext reactContext;
    private PassiveExposeApi passiveExposeApi;
    /**
     * Set false in the constructor and not assigned again in this class, so the Log.d calls and
     * both SDK logging switches stay off.
     */
    private boolean loggingEnabled;
    /**
     * The Config built by setLoggingConfig; startSpeedTest hands this same instance to the SDK.
     */
    private Config config;

    public RNNetVelocityModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        this.passiveExposeApi = PassiveExposeApi.init();
        this.loggingEnabled = false;
        // setLoggingConfig reads loggingEnabled, so the flag must be assigned before this call.
        setLoggingConfig();
    }

    /**
     * Parses the SDK's callback JSON into a CallbackResponseMessage and copies its status, reason
     * and exception strings into a JS map. Malformed JSON makes Gson throw, and empty input yields
     * null so the getter calls throw; uploadFeedbackData turns either into a rejection.
     */
    private WritableMap getParamsFromResponse(String response) {
        Gson gson = new Gson();
        CallbackResponseMessage responseObject = gson.fromJson(response, CallbackResponseMessage.class);

        WritableMap params = Arguments.createMap();
        params.putString("status", responseObject.getStatus());
        params.putString("reason", responseObject.getReason());
        params.putString("exception", responseObject.getException());

        return params;
    }

    /**
     * JavaScript receives these through the RCTDeviceEventEmitter, listening by event name.
     */
    private void sendEvent(ReactApplicationContext reactContext,
                           String eventName,
                           WritableMap params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Both logging switches take the current loggingEnabled value; the Config is registered with
     * SdkActiveLogging together with the context and kept for later speed tests.
     */
    private void setLoggingConfig() {
        Config config = new Config();
        config.setEnableActiveLogging(this.loggingEnabled);
        config.setEnableLogging(this.loggingEnabled);
        SdkActiveLogging.setConfig(config, this.reactContext);
        this.config = config;
    }

    /**
     * Each of download rate, upload rate and timestamp is added only when non-null, so JavaScript
     * sees a missing key rather than a zero; a result with both rates but no timestamp resolves to
     * downloadSpeed and uploadSpeed with no date. A null result object throws on the first method
     * call made on it and is rejected.
     */
    @ReactMethod
    public void getLastSpeedTestResult(Promise promise) {
        try {
            SpeedTestData speedTestLastSpeedTestResult = this.passiveExposeApi.getLastSpeedTestResult(this.reactContext);
            if (this.loggingEnabled) {
                Log.d(LOG_TAG, "speedTestLastSpeedTestResult: " + speedTestLastSpeedTestResult.toString());
            }

            WritableMap params = Arguments.createMap();
            if (speedTestLastSpeedTestResult.getAvgDlRate() != null) {
                params.putDouble("downloadSpeed", speedTestLastSpeedTestResult.getAvgDlRate());
            }
            if (speedTestLastSpeedTestResult.getAvgUlRate() != null) {
                params.putDouble("uploadSpeed", speedTestLastSpeedTestResult.getAvgUlRate());
            }
            if (speedTestLastSpeedTestResult.getTimestamp() != null) {
                params.putDouble("date", speedTestLastSpeedTestResult.getTimestamp());
            }
            promise.resolve(params);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void startDataCollection(Promise promise) {
        if (this.loggingEnabled) {
            Log.d(LOG_TAG, "startPassiveDataCollection");
        }
        try {
            this.passiveExposeApi.startPassive(this.reactContext);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * All outcomes share one event name and are told apart by their keys: status, reason and
     * exception from onResponse, downloadSpeed and uploadSpeed from onResult, executionStep from
     * onSpeedTestStatus, or error.
     */
    @ReactMethod
    public void startSpeedTest() {
        try {
            DataCollectionCallBack speedTestDataCollectionCallBack = new DataCollectionCallBack() {
                @Override
                public void onResponse(String s) {
                    if (loggingEnabled) {
                        Log.d(LOG_TAG, "speedTestOnResponse: " + s);
                    }
                    // Parsing runs before the try, so only a failure while emitting gets the error
                    // key added; the retry sends the same map plus that key.
                    WritableMap params = getParamsFromResponse(s);
                    try {
                        sendEvent(reactContext, "EventSpeedTestStatus", params);
                    } catch (Exception e) {
                        params.putString("error", e.toString());
                        sendEvent(reactContext, "EventSpeedTestStatus", params);
                    }
                }

                @Override
                public void onResult(String s) {
                    if (loggingEnabled) {
                        Log.d(LOG_TAG, "speedTestOnResult: " + s);
                    }
                    WritableMap params = Arguments.createMap();
                    try {
                        Gson gson = new Gson();
                        // A parse failure or null rate emits a map holding only error, since
                        // nothing was put yet; if emitting fails after both speeds are put, the
                        // retry carries them plus error.
                        SpeedTestResult
                                speedTestResult = gson.fromJson(s, SpeedTestResult.class);
                        params.putDouble("downloadSpeed", speedTestResult.getAvgDlRate());
                        params.putDouble("uploadSpeed", speedTestResult.getAvgUlRate());
                        sendEvent(reactContext, "EventSpeedTestStatus", params);
                    } catch (Exception e) {
                        params.putString("error", e.toString());
                        sendEvent(reactContext, "EventSpeedTestStatus", params);
                    }
                }

                @Override
                public void onResultPerSecond(String s) {

                }

                @Override
                public void onSpeedTestStatus(String speedTestStatus, int i) {
                    if (loggingEnabled) {
                        Log.d(LOG_TAG, "speedTestOnSpeedTestStatus: " + speedTestStatus);
                    }
                    WritableMap params = Arguments.createMap();
                    try {
                        params.putString("executionStep", speedTestStatus);
                        sendEvent(reactContext, "EventSpeedTestStatus", params);
                    } catch (Exception e) {
                        params.putString("error", e.toString());
                        sendEvent(reactContext, "EventSpeedTestStatus", params);
                    }
                }

                @Override
                public void responseInCaseOfRetryMechanism(List<String> list) {

                }
            };
            if (loggingEnabled) {
                Log.d(LOG_TAG, "startSpeedTest");
            }
            // A synchronous throw from building the callback or from this call is reported as an
            // error event, since there is no promise to reject.
            this.passiveExposeApi.startSpeedTest(this.reactContext, this.config, speedTestDataCollectionCallBack);
        } catch (Exception e) {
            WritableMap params = Arguments.createMap();
            params.putString("error", e.toString());
            sendEvent(this.reactContext, "EventSpeedTestStatus", params);
        }
    }

    @ReactMethod
    public void stopDataCollection(Promise promise) {
        if (this.loggingEnabled) {
            Log.d(LOG_TAG, "stopPassiveDataCollection");
        }
        try {
            this.passiveExposeApi.stopPassive(this.reactContext);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void stopSpeedTest(Promise promise) {
        if (this.loggingEnabled) {
            Log.d(LOG_TAG, "stopSpeedTest");
        }
        try {
            this.passiveExposeApi.stopSpeedTest(this.reactContext);
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void uploadFeedbackData(String metaData, Promise promise) {
        try {
            DataCollectionCallBack feedbackDataCollectionCallBack = new DataCollectionCallBack() {
                @Override
                public void onResponse(String s) {
                    if (loggingEnabled) {
                        Log.d(LOG_TAG, "feedbackOnResponse: " + s);
                    }
                    try {
                        WritableMap params = getParamsFromResponse(s);
                        promise.resolve(params);
                    } catch (Exception e) {
                        promise.reject(e);
                    }
                }

                @Override
                public void onResult(String s) {

                }

                @Override
                public void onResultPerSecond(String s) {

                }

                @Override
                public void onSpeedTestStatus(String s, int i) {

                }

                @Override
                public void responseInCaseOfRetryMechanism(List<String> list) {

                }
            };
            if (loggingEnabled) {
                Log.d(LOG_TAG, "feedbackUploadData: " + metaData);
            }
            this.passiveExposeApi.uploadFeedbackData(this.reactContext, metaData, feedbackDataCollectionCallBack);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return "RNNetVelocity";
    }
}
