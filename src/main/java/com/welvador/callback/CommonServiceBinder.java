/*
 * Keeps one process-wide binder to DataCollectionService and relays the service's results to a
 * caller-supplied DataCollectionCallBack. doBindService stores the caller's callback and starts
 * binding only when no connection object exists. The service connects asynchronously, so the
 * forwarding AIDL callback is normally registered in onServiceConnected; later doBindService calls
 * register it again directly once the remote interface is known. mIsBound is set by the connection
 * and read by doUnbindService, so unbinding happens only after the service has reported a
 * connection.
 */
package com.welvador.callback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.welvador.feedback.service.DataCollectionService;

import ipc.DataCollectionCallbackHost;
import ipc.ServiceResponseListener;

/**
 * The service binder class which is mainly to handle method for service connection, and disconnection.
 *
 */
public class CommonServiceBinder {
    private String TAG = CommonServiceBinder.class.getSimpleName();
    /**
     * True from onServiceConnected until onServiceDisconnected or doUnbindService; doUnbindService
     * will not unbind while it is false.
     */
    private boolean mIsBound = false;
    private Context mContext;
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static CommonServiceBinder instance;
    /**
     * Non-null means a bind request has been issued; doBindService checks it to avoid binding
     * twice, and doUnbindService clears it so the next doBindService binds again.
     */
    private DataCollectionConnection dataCollectionServiceConnection;
    /**
     * Remote interface built from the service binder in onServiceConnected; null until the first
     * connection.
     */
    private DataCollectionCallbackHost iRegisterCallback;
    /**
     * Object handed to the service; each method reads dataCollectionCallBack at call time, so
     * whichever callback is stored when a result arrives receives it.
     */
    ServiceResponseListener.ServiceResponseCallback iCallBackAidlInterface =
            new ServiceResponseListener.ServiceResponseCallback() {
                /**
                 * The method for getting results from service.
                 *
                 * @param result the service result.
                 */
                @Override
                public void onResult(String result) {
                    try {
                        // A null callback or an exception from the app callback is caught and
                        // logged here rather than thrown out of this method.
                        dataCollectionCallBack.onResult(result);
                    } catch (Exception e) {
                        SdkActiveLogging.e(TAG, "Exception in getActiveTestValue() :" + e.getMessage());
                    }
                }

                @Override
                public void onResultPerSecond(String result) {
                    try {
                        dataCollectionCallBack.onResultPerSecond(result);
                    } catch (Exception e) {
                        SdkActiveLogging.e(TAG, "Exception in getActiveTestValue() :" + e.getMessage());
                    }
                }

                @Override
                public void onSpeedTestStatus(String result, int status) {
                    // Unlike the other methods this call has no try/catch, so an exception from
                    // the app callback, or a null callback, propagates out of this method.
                    dataCollectionCallBack.onSpeedTestStatus(result, status);

                }


                @Override
                public void onResponse(String result) {
                    try {
                        dataCollectionCallBack.onResponse(result);
                    } catch (Exception e) {
                        SdkActiveLogging.e(TAG, "Exception in onResponseCallBack() :" + e.getMessage());
                    }
                }
            };
    /**
     * Replacing this value redirects later results without rebinding or re-registering.
     */
    private DataCollectionCallBack dataCollectionCallBack;

    private CommonServiceBinder(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold the
        // caller's shorter-lived context.
        this.mContext = context.getApplicationContext();
    }

    public static CommonServiceBinder getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance and
        // ignore the argument.
        if (instance == null) {
            instance = new CommonServiceBinder(context);
        }
        return instance;
    }

    /**
     * The method used for the perform the service binding.
     *
     * @param context               the context application context.
     * @param dataCollectionCallBack the callback class that receives the service results.
     */
    public void doBindService(Context context, DataCollectionCallBack dataCollectionCallBack) {
        try {
            SdkActiveLogging.i(TAG, "Going to bind service");
            // Stored before any binding so results from an already registered service go to the
            // new callback.
            this.dataCollectionCallBack = dataCollectionCallBack;
            if (dataCollectionServiceConnection == null) {
                SdkActiveLogging.i(TAG, "Binding service");
                dataCollectionServiceConnection = new DataCollectionConnection();
                Intent intent = new Intent(mContext, DataCollectionService.class);
                // BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected
                // runs later, not within this call.
                mContext.bindService(intent, dataCollectionServiceConnection, Context.BIND_AUTO_CREATE);
            }

            // On the first call iRegisterCallback is still null because binding is asynchronous,
            // so registration is left to onServiceConnected.
            if (iRegisterCallback != null && iCallBackAidlInterface != null) {
                iRegisterCallback.registerCallback(iCallBackAidlInterface);
                setRegisterCallback(iRegisterCallback);
                setCallBackAidlInterface(iCallBackAidlInterface);
            }
        } catch (RemoteException e) {
            SdkActiveLogging.e(TAG, "Exception: onPostExecute() :" + e.getMessage());
        }
    }

    /**
     * The method used for disable binding of the service.
     */
    public void doUnbindService() {
        try {
            SdkActiveLogging.i(TAG, "Unbinding service");
            // Both must hold: a bind request exists and the service has connected.
            if (dataCollectionServiceConnection != null && mIsBound) {
                mIsBound = false;
                mContext.unbindService(dataCollectionServiceConnection);
                // Cleared so the next doBindService creates a fresh connection and binds again.
                dataCollectionServiceConnection = null;
            }
        } catch (Exception e) {
            SdkActiveLogging.e(TAG, "Exception in doUnbindService : " + e.getMessage());
        }
    }

    public ServiceResponseListener.ServiceResponseCallback getCallBackAidlInterface() {
        return iCallBackAidlInterface;
    }

    /**
     * The service keeps the object it was given at registration; a new value here is used only by
     * later registerCallback calls.
     */
    public void setCallBackAidlInterface(ServiceResponseListener.ServiceResponseCallback iCallBackAidlInterface) {
        this.iCallBackAidlInterface = iCallBackAidlInterface;
    }

    public DataCollectionCallBack getDataCollectionCallBack() {
        return dataCollectionCallBack;
    }

    public void setDataCollectionCallBack(DataCollectionCallBack dataCollectionCallBack) {
        this.dataCollectionCallBack = dataCollectionCallBack;
    }

    public DataCollectionCallbackHost getRegisterCallback() {
        return iRegisterCallback;
    }

    public void setRegisterCallback(DataCollectionCallbackHost iRegisterCallback) {
        this.iRegisterCallback = iRegisterCallback;
    }

    class DataCollectionConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                SdkActiveLogging.i(TAG, "Service is connected now");
                mIsBound = true;
                // asInterface turns the raw binder into the callable interface used for
                // registration.
                iRegisterCallback = DataCollectionCallbackHost.DataCollectionCallbackListener.asInterface(service);
                // After this call the service can deliver results, which reach
                // dataCollectionCallBack through the forwarding callback.
                iRegisterCallback.registerCallback(iCallBackAidlInterface);
                setRegisterCallback(iRegisterCallback);
                setCallBackAidlInterface(iCallBackAidlInterface);


            } catch (Exception e) {
                SdkActiveLogging.e(TAG, "Exception in onServiceConnected() :" + e.getMessage());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is reset; the connection and iRegisterCallback stay set.
            mIsBound = false;
        }


    }
}
