package registry;

import android.content.Context;

import ipc.ServiceResponseListener;

/**
 * The response listener that the result-relay service has registered.
 */
public class CallbackRegistry {

    /**
     * One instance per process, created on first use.
     */
    private static CallbackRegistry instance;
    private ServiceResponseListener listener;

    public static synchronized CallbackRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener; only the last one registered is held.
     */
    public void register(ServiceResponseListener listener) {
        this.listener = listener;
    }
}
