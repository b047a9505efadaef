// Stand-in for io.reactivex.android.schedulers.AndroidSchedulers (RxAndroid is an AAR, not served as a
// jar): the main thread's scheduler posts to the main Looper.
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static final Scheduler MAIN = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    /**
     * Unlike RxAndroid, this skips RxAndroidPlugins, so its main-thread scheduler hook cannot
     * replace MAIN.
     */
    public static Scheduler mainThread() {
        return MAIN;
    }
}
