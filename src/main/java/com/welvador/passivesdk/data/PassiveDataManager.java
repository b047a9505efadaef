package com.welvador.passivesdk.data;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * Where passive data is kept, and the listener that follows the serving cell's signal strength.
 */
public class PassiveDataManager {

    private static PassiveDataManager instance;
    private PhoneStateListener signalListener;
    /**
     * Volatile, so a value written from the listener callback is seen by readers on other threads.
     */
    private volatile SignalStrength signalStrength;

    public static synchronized PassiveDataManager getInstance() {
        if (instance == null) {
            instance = new PassiveDataManager();
        }
        return instance;
    }

    public File getDataDirectory(Context context) {
        return new File(context.getFilesDir(), "PASSIVE_DATA");
    }

    /**
     * Only one listener is registered at a time. A second start is ignored until stop is called.
     */
    public void startSignalListener(Context context) {
        if (signalListener != null) {
            return;
        }
        signalListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength strength) {
                signalStrength = strength;
            }
        };
        telephony(context).listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void stopSignalListener(Context context) {
        if (signalListener != null) {
            telephony(context).listen(signalListener, PhoneStateListener.LISTEN_NONE);
            // Cleared so that a later start registers a fresh listener.
            signalListener = null;
        }
    }

    /**
     * Null until the first callback arrives.
     */
    public SignalStrength getSignalStrength() {
        return signalStrength;
    }

    private TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
