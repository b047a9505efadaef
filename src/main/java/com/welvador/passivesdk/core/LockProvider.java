package com.welvador.passivesdk.core;

import android.content.Context;

/**
 * The lock that capture holds while it runs; schedulers wait on it before starting capture again.
 */
public final class LockProvider {

    private static final Object LOCK = new Object();

    private LockProvider() {
    }

    /**
     * Every caller gets the same object, whatever context is passed.
     */
    public static Object getLock(Context context) {
        return LOCK;
    }
}
