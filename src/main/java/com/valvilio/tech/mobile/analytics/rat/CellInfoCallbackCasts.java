/*
 * Casts an Object to TelephonyManager.CellInfoCallback; null passes through unchanged and any
 * other type throws ClassCastException.
 */
package com.valvilio.tech.mobile.analytics.rat;

import android.telephony.TelephonyManager.CellInfoCallback;

public abstract class CellInfoCallbackCasts {
    public static CellInfoCallback toCellInfoCallback(Object callback) {
        return (CellInfoCallback) callback;
    }
}
