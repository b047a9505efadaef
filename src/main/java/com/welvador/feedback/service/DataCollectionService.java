/*
 * Runs as a bound Android service that relays per-second values, status messages and final results
 * from SDK code to a listener supplied by the bound client. onCreate builds an in-process binder
 * whose methods forward to static helpers, passing the service as host. A client must call
 * setResponseListener before registerCallback or any send method, because all of them read
 * responseListener; otherwise registerCallback registers null and the send methods fail with a
 * caught, logged exception. sendResult also stops the service. onTaskRemoved and onDestroy cancel
 * the ServiceScheduler.
 */
package com.welvador.feedback.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.welvador.callback.SdkActiveLogging;
import com.welvador.feedback.holder.CallbackResponseMessage;
import com.welvador.passivesdk.core.CsvDataStore;

import ipc.DataCollectionCallbackHost;
import ipc.ServiceResponseListener;

import registry.CallbackRegistry;

import com.google.gson.Gson;

import common.AppContextHolder;

import scheduler.ServiceScheduler;

public class DataCollectionService extends Service {

    private static final String TAG = DataCollectionService.class.getSimpleName();

    /**
     * Built in onCreate. If construction throws, it stays null and onBind returns null, so no
     * client can bind.
     */
    private DataCollectionCallbackHost.DataCollectionCallbackListener binder;

    private Context context;
    /**
     * Set only through the binder's setResponseListener; every static helper dereferences it
     * without a null check.
     */
    private ServiceResponseListener responseListener;

    @Override
    public void onCreate() {
        super.onCreate();
        SdkActiveLogging.i(TAG, "DataCollectionService is started");
        try {
            context = getApplicationContext();
            binder = new DataCollectionCallbackHost.DataCollectionCallbackListener() {

                @Override
                public void registerCallback() {
                    DataCollectionService.registerCallback(DataCollectionService.this);
                }

                @Override
                public void setResponseListener(ServiceResponseListener responseListener) {
                    DataCollectionService.this.responseListener = responseListener;
                }

                @Override
                public void sendCallbackMessage(String response) {
                    DataCollectionService.sendCallbackMessage(DataCollectionService.this, response);
                }

                @Override
                public void sendStatusToParentApp(String callback, int contentType) {
                    DataCollectionService.sendStatusToParentApp(DataCollectionService.this, callback, contentType);
                }

                @Override
                public void sendResult(String status, String reason, String httpCode) {
                    SdkActiveLogging.d("checkCallBack", "inside getActiveTestResult 1");
                    DataCollectionService.sendResult(DataCollectionService.this, status, reason, httpCode);
                }

                // The dataType argument is ignored; the call only invokes getInstance on
                // AppContextHolder and CsvDataStore with the application context and discards the
                // results.
                @Override
                public void requestCsvData(String dataType) {
                    AppContextHolder.getInstance(DataCollectionService.this.context);
                    CsvDataStore.getInstance(DataCollectionService.this.context);
                }
            };
        } catch (Exception e) {
            SdkActiveLogging.e(TAG, "Exception: onCreate() : " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Refreshes the application context on every start. Both paths return START_STICKY, so
            // the system recreates the service after killing it.
            context = getApplicationContext();
            return START_STICKY;
        } catch (Exception e) {
            SdkActiveLogging.e(TAG, "Exception: onStartCommand() : " + e.getMessage());
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            // When the app's task is removed, the service leaves foreground state, cancels
            // scheduled work and stops itself.
            stopForeground(true);
            ServiceScheduler.getInstance(context).cancel();
            stopSelf();
        } catch (Exception e) {
            SdkActiveLogging.e(TAG, "Exception: onTaskRemoved() : " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            SdkActiveLogging.i(TAG, "Service destroying");
            stopForeground(true);
            // Cancelling here as well covers stops that do not pass through onTaskRemoved, such as
            // the stopSelf in sendResult.
            ServiceScheduler.getInstance(context).cancel();
        } catch (Exception e) {
            SdkActiveLogging.e(TAG, "Exception: onDestroy() : " + e.getMessage());
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Registers whatever listener is current at the time of the call.
     */
    static void registerCallback(DataCollectionService host) {
        CallbackRegistry callbackRegistry = CallbackRegistry.getInstance(host.context);
        callbackRegistry.register(host.responseListener);
    }

    static void sendCallbackMessage(DataCollectionService host, String response) {
        try {
            SdkActiveLogging.d("checkCallBack", "inside sendPerSecondValue 1");
            // Empty or null responses are dropped without reaching the listener.
            if (!TextUtils.isEmpty(response)) {
                SdkActiveLogging.d("checkCallBack", "sendCallBackResponse, Callback response message : " + response);
                host.responseListener.onPerSecondValue(response);
            }
        } catch (Exception exception) {
            SdkActiveLogging.e(TAG, "Exception in sendCallBackResponse() : " + exception.getMessage());
        }
    }

    static void sendStatusToParentApp(DataCollectionService host, String callback, int contentType) {
        SdkActiveLogging.d("checkCallBack", "inside sendStausToParentApp");
        try {
            // Unlike the other two senders, there is no emptiness check here; contentType is
            // passed through as given.
            host.responseListener.onStatus(callback, contentType);
        } catch (Exception exception) {
            SdkActiveLogging.e(TAG, "Exception in sendStausToParentApp() : " + exception.getMessage());
        }
    }

    static void sendResult(DataCollectionService host, String status, String reason, String httpCode) {
        try {
            SdkActiveLogging.d("checkCallBack", "inside getResult 1");
            // The result is sent only when a reason is present. It is packaged as a
            // CallbackResponseMessage serialised by Gson, with httpCode stored through
            // setException; for example status "OK", reason "done", httpCode "200" become one JSON
            // string passed to onResult.
            if (!TextUtils.isEmpty(reason)) {
                CallbackResponseMessage callbackResponseMessage = new CallbackResponseMessage();
                callbackResponseMessage.setStatus(status);
                callbackResponseMessage.setReason(reason);
                callbackResponseMessage.setException(httpCode);
                Gson gson = new Gson();
                String callbackResponseMessageString = gson.toJson(callbackResponseMessage);

                SdkActiveLogging.d("checkCallBack", "sendCallBackResponse, Callback response message : " + callbackResponseMessageString);
                host.responseListener.onResult(callbackResponseMessageString);
            }
            // Runs even when reason is empty, so a result call ends the service unless an earlier
            // step throws.
            host.stopSelf();
        } catch (Exception exception) {
            SdkActiveLogging.e(TAG, "Exception in sendCallBackResponse() : " + exception.getMessage());
        }
    }
}
