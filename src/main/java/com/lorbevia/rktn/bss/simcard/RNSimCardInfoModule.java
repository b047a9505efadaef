/*
 * Reports the active SIM subscriptions to JavaScript as an array of maps, each holding a network
 * operator id and the ICCID. The constructor stores the subscription manager, telephony manager
 * and React context in static fields that getSimCardInfo reads, so a module must be constructed
 * before that method runs, and a later instance replaces these values for every caller. Without
 * the phone-state permission the promise resolves with an empty array instead of rejecting.
 */
package com.lorbevia.rktn.bss.simcard;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.lang.reflect.Method;
import java.util.List;

import androidx.core.content.ContextCompat;

public class RNSimCardInfoModule extends ReactContextBaseJavaModule {

    static SubscriptionManager subscriptionManager;

    static TelephonyManager telephonyManager;

    static ReactApplicationContext RCTContext;

    public RNSimCardInfoModule(final ReactApplicationContext context) {
        super(context);
        subscriptionManager = SubscriptionManager.from(context);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        RCTContext = context;
    }

    /**
     * Looks up a public method of the object's runtime class by name that takes one int, invokes
     * it with id, and returns the result's string form, or null when the method returns null; any
     * lookup or invocation failure is rethrown wrapped in a plain Exception.
     */
    private static String getValueFromClassByMethod(final Object o, final String method, final int id) throws Exception {
        try {
            Class<?> c = Class.forName(o.getClass().getName());
            Method m = c.getMethod(method, int.class);
            Object r = m.invoke(o, id);

            return r != null ? r.toString() : null;
        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }

    @ReactMethod
    public void getSimCardInfo(final Promise promise) {
        try {
            WritableArray result = Arguments.createArray();

            if (ContextCompat.checkSelfPermission(RCTContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                List<SubscriptionInfo> list = subscriptionManager.getActiveSubscriptionInfoList();

                // The list is null when no subscription is active
                if (list != null) {
                    for (SubscriptionInfo subscriptionInfo : list) {
                        int id = subscriptionInfo.getSubscriptionId();
                        WritableMap map = Arguments.createMap();
                        // On API level 24 and above, a telephony manager bound to the subscription
                        // gives the operator directly; older levels reach it through two
                        // reflective calls.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            TelephonyManager manager = telephonyManager.createForSubscriptionId(id);
                            map.putString("networkOperatorId", manager.getNetworkOperator());
                        } else {
                            String getPhoneID = getValueFromClassByMethod(subscriptionManager, "getPhoneId", id);
                            // The phone id arrives as a string and is parsed back to an int here;
                            // a null phone id makes Integer.valueOf throw, which rejects the whole
                            // promise.
                            String networkOperatorId = getValueFromClassByMethod(telephonyManager, "getNetworkOperatorForPhone", Integer.valueOf(getPhoneID));
                            map.putString("networkOperatorId", networkOperatorId);
                        }
                        map.putString("iccid", subscriptionInfo.getIccId());
                        result.pushMap(map);
                    }
                }
            }

            promise.resolve(result);
        } catch (Exception ex) {
            // A failure on any one subscription rejects with this fixed code, and no partial array
            // is returned.
            promise.reject("EUNSPECIFIED", ex.getLocalizedMessage());
        }
    }

    @Override
    public String getName() {
        return "RNSimCardInfo";
    }
}
