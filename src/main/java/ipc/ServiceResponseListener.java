package ipc;

/**
 * Listener of the result-relay service: per second values, status with progress, and results.
 */
public interface ServiceResponseListener {

    void onPerSecondValue(String value);

    void onStatus(String status, int progress);

    void onResult(String result);

    /**
     * The caller's side of the relay, registered with the service through its binder.
     */
    interface ServiceResponseCallback {

        void onResult(String result);

        void onResultPerSecond(String result);

        void onSpeedTestStatus(String status, int percentage);

        void onResponse(String result);
    }
}
