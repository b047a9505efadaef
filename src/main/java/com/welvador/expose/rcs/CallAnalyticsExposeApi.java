/*
 * Declares the call analytics contract. getInstance returns a fresh CallAnalyticsExposeApiImpl,
 * and the abstract methods cover creating a call, updating its state, type and direction, setting
 * a token and WebRTC stats, and hanging up, along with speed test, feedback and upload operations.
 * Most operations return a String. The @NotNull marks flag required arguments for tooling, but the
 * annotation does not check them at runtime.
 */
package com.welvador.expose.rcs;

import android.content.Context;

import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.expose.Config;

import analytics.CallAnalyticsExposeApiImpl;

import org.jetbrains.annotations.NotNull;

public abstract class CallAnalyticsExposeApi {

    /**
     * The context argument is ignored, and each call creates a new implementation object rather
     * than returning a shared one.
     */
    public static CallAnalyticsExposeApi getInstance(Context context){
        return new CallAnalyticsExposeApiImpl();
    }

    public abstract String init(@NotNull Config config,@NotNull Context context);

    public abstract String createCall(@NotNull String callType,@NotNull String direction,@NotNull Context context);
    public abstract String updateCallState(@NotNull String callState,@NotNull Context context);
    public abstract String updateCallType(@NotNull String callType,@NotNull Context context);
    public abstract String updateCallDirection(@NotNull String direction,@NotNull Context context);
    public abstract void registerFeedbackNetworkSwitcher(@NotNull Context context, @NotNull DataCollectionCallBack callBack);
    public abstract String setCallToken(String callToken, @NotNull Context context);
    public abstract String setWebrtcStats(String callToken, @NotNull Context context);
    public abstract String hangup(String reason, @NotNull Context context);

    public abstract String startSpeedTest(@NotNull Context context, Config config, @NotNull DataCollectionCallBack callBack);
    public abstract void stopSpeedTest(@NotNull Context context);
    public abstract String getNVSdkVersionName(@NotNull Context context);
    public abstract SpeedTestData getLastSpeedTestResult(@NotNull Context context);
    public abstract String getDeviceID(@NotNull Context context);
    /**
     * Unlike the PassiveExposeApi variant, this one takes an extra type string and returns a
     * String instead of void.
     */
    public abstract String uploadFeedbackData(@NotNull Context context, String feedbackData, @NotNull DataCollectionCallBack callBack, @NotNull String type);
    public abstract String uploadNonSyncCallAnalyticsData(@NotNull Context context);

    public abstract void removeCallBacks(@NotNull Context context);


}
