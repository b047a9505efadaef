package com.welvador.callback;

import java.util.List;

/**
 * Callback of the parent application: responses (status messages), speed test results, per
 * second values and progress.
 */
public interface DataCollectionCallBack {

    void onResponse(String response);

    void onResult(String result);

    void onResultPerSecond(String resultPerSecond);

    /**
     * percentage gives the speed test's progress along with its status.
     */
    void onSpeedTestStatus(String status, int percentage);

    void responseInCaseOfRetryMechanism(List<String> responseCodes);
}
