/*
 * Defines the public contract for passive network data collection. Callers get an instance from
 * init(), which runs the private doProbe() step and then returns a new PassiveExposeApiImpl, and
 * drive everything else through the abstract methods. Every operation takes an Android Context and
 * declares PassiveSdkException, so callers must handle failure at each call. Speed tests, feedback
 * uploads and signal readings report back through the DataCollectionCallBack or
 * NetworkSignalParamCallBack passed in, not through return values.
 */
package com.welvador.expose;

import android.content.Context;

import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.callback.NetworkSignalParamCallBack;
import com.welvador.passivesdk.exception.PassiveSdkException;
import com.welvador.passivesdk.impl.PassiveExposeApiImpl;

public abstract class PassiveExposeApi {

    /**
     * Each call builds a separate PassiveExposeApiImpl and caches nothing, so callers that need
     * one shared object must keep the returned reference.
     */
    public static PassiveExposeApi init() {
        doProbe();
        return new PassiveExposeApiImpl();
    }


    public abstract void startPassive(Context context) throws PassiveSdkException;

    public abstract void stopPassive(Context context) throws PassiveSdkException;

    public abstract void setConfiguration(Context context, Config config) throws PassiveSdkException;

    public abstract void startSpeedTest(Context context, Config config, DataCollectionCallBack callBack) throws PassiveSdkException;

    public abstract void stopSpeedTest(Context context) throws PassiveSdkException;

    public abstract String getSdkVersionName(Context context) throws PassiveSdkException;

    public abstract SpeedTestData getLastSpeedTestResult(Context context) throws PassiveSdkException;

    public abstract String getDeviceID(Context context) throws PassiveSdkException;

    public abstract void uploadFeedbackData(Context context,
                                            String feedbackJson,
                                            DataCollectionCallBack callBack
    ) throws PassiveSdkException;

    public abstract void exposeFiles(Context context) throws PassiveSdkException;

    public abstract void removeCallBacks(Context context) throws PassiveSdkException;

    public abstract void getSignalStrengthQualityInfo(Context context,
                                                      NetworkSignalParamCallBack callBack) throws PassiveSdkException;

    private static void doProbe() {
    }
}
