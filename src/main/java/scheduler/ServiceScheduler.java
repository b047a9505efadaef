package scheduler;

import android.content.Context;

import speedtest.SpeedTestController;

/**
 * The work that the result-relay service carries for its caller: cancelled when the service goes,
 * which stops a running speed test.
 */
public class ServiceScheduler {

    private static ServiceScheduler instance;
    private final Context context;

    private ServiceScheduler(Context context) {
        // Keeps the application context, so this singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ServiceScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new ServiceScheduler(context);
        }
        return instance;
    }

    /**
     * A running test ends at its next stop check, and a pending test never starts.
     */
    public void cancel() {
        SpeedTestController.getInstance(context).stop();
    }
}
