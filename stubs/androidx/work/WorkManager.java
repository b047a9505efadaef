// Stand-in for androidx.work.WorkManager (an AAR that needs its own database and job service):
// it keeps unique periodic work by name and runs a newly enqueued worker once on a background
// thread, as the first period would; KEEP leaves existing work in place.
package androidx.work;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WorkManager {
    private static WorkManager instance;
    private final Context context;
    private final Map<String, PeriodicWorkRequest> work = new HashMap<>();

    private WorkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WorkManager getInstance(Context context) {
        if (instance == null) {
            instance = new WorkManager(context);
        }
        return instance;
    }

    public synchronized void enqueueUniquePeriodicWork(String uniqueWorkName, ExistingPeriodicWorkPolicy policy, final PeriodicWorkRequest request) {
        if (policy == ExistingPeriodicWorkPolicy.KEEP && work.containsKey(uniqueWorkName)) {
            return;
        }
        work.put(uniqueWorkName, request);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs once and drops the Result, so a retry never happens; the library
                    // repeats every interval.
                    ListenableWorker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                            .newInstance(context, new WorkerParameters(UUID.randomUUID(), Data.EMPTY));
                    ((Worker) worker).doWork();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }).start();
    }

    public synchronized void cancelUniqueWork(String uniqueWorkName) {
        work.remove(uniqueWorkName);
    }
}
