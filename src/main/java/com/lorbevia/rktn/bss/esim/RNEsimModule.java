/*
 * Bridges eSIM operations from React Native JavaScript to the Android telephony APIs: listing
 * embedded cards, downloading and activating a profile, and reporting whether eSIM is usable. Each
 * bridge method settles the Promise it receives. installProfile is asynchronous. It registers a
 * broadcast receiver for a package-scoped action, then hands the system a PendingIntent for that
 * same action. The receiver later reads the result code and resolves or rejects the promise,
 * unregistering itself on each outcome it handles.
 */
package com.lorbevia.rktn.bss.esim;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.UiccCardInfo;
import android.telephony.euicc.DownloadableSubscription;
import android.telephony.euicc.EuiccManager;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.List;

public class RNEsimModule extends ReactContextBaseJavaModule {

    private static final String LOG_TAG = "RNEsim";

    private static final String PARAM_MATCHING_ID = "matchingId";
    private static final String PARAM_SMDP_SERVER = "smdpServer";
    private static final String PARAM_CARD_ID = "cardId";

    /**
     * Shared by the outgoing Intent and the receiver's IntentFilter, so both must use the same
     * string for results to reach the receiver.
     */
    private static final String ACTION_DOWNLOAD_SUBSCRIPTION = "download_subscription";
    private final ReactApplicationContext reactContext;

    public RNEsimModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }


    /**
     * Resolves an array of {slotIndex, cardId} maps for eUICC entries only. If the device reports
     * no embedded cards, the array is empty. Rejects below Android Q, where getUiccCardsInfo is
     * unavailable.
     */
    @ReactMethod
    public void getEUICCList(final Promise promise) {
        // Operation not supported
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                !reactContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC)) {
            Log.w(LOG_TAG, "getEUICCList: operation not supported");
            promise.reject(new Exception("getEUICCList: operation not supported"));
            return;
        }

        try {
            TelephonyManager tm = (TelephonyManager) reactContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure from this call or the loop, such as a missing permission, is caught
            // below and becomes a rejection.
            final List<UiccCardInfo> uiccCardInfos = tm.getUiccCardsInfo();
            final WritableArray resultArr = new WritableNativeArray();

            for (UiccCardInfo uiccCardInfo : uiccCardInfos) {
                if (uiccCardInfo.isEuicc()) {
                    final WritableMap uiccInfo = new WritableNativeMap();
                    uiccInfo.putInt("slotIndex", uiccCardInfo.getSlotIndex());
                    uiccInfo.putInt("cardId", uiccCardInfo.getCardId());
                    resultArr.pushMap(uiccInfo);
                }
            }

            promise.resolve(resultArr);
        } catch (Throwable e) {
            Log.w(LOG_TAG, "Error in getEUICCList", e);
            promise.reject(e);
        }
    }


    @ReactMethod
    public void installProfile(final ReadableMap params, final Promise promise) {
        // This is built before the try, from the two params. For server "S" and matching ID "M" it
        // yields "LPA:1$S$M".
        String downloadActivationCode = String.format("LPA:1$%s$%s", params.getString(PARAM_SMDP_SERVER), params.getString(PARAM_MATCHING_ID));
        try {
            if (reactContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC)) {
                EuiccManager manager = (EuiccManager) reactContext.getSystemService(Context.EUICC_SERVICE);
                // A cardId is used only when it is present and non-null. Otherwise the default
                // manager from the system service handles the download.
                if (params.hasKey(PARAM_CARD_ID) && !params.isNull(PARAM_CARD_ID)) {
                    Log.i(LOG_TAG, "Getting manager for cardId:" + params.getInt(PARAM_CARD_ID));
                    manager = manager.createForCardId(params.getInt(PARAM_CARD_ID));
                } else {
                    Log.i(LOG_TAG, "Using manager for default cardId");
                }
                if (!manager.isEnabled()) {
                    Log.w(LOG_TAG, "Can't download eSIM: eUICC disabled");
                    promise.reject("E_EUICC_DISABLED", new WritableNativeMap());
                    return;
                }

                final Intent intent = new Intent(ACTION_DOWNLOAD_SUBSCRIPTION);
                // Naming this app's package makes the broadcast explicit, so only this app
                // receives it.
                intent.setPackage(reactContext.getPackageName());

                // FLAG_MUTABLE lets the system add result extras such as the detailed code when it
                // fires the intent. With request code 0 and FLAG_UPDATE_CURRENT, repeated calls
                // share and refresh one PendingIntent.
                final PendingIntent pi = PendingIntent.getBroadcast(reactContext, 0 /* requestCode */,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE /* flags */);

                // manager is reassigned above, so the anonymous receiver captures this final copy
                // instead.
                final EuiccManager finalManager = manager;

                BroadcastReceiver receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent resultIntent) {
                        // The result code is carried by the broadcast itself, not by the intent
                        // extras.
                        final int resultCode = getResultCode();
                        final int detailedCode = resultIntent.getIntExtra(
                                EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_DETAILED_CODE, 0 /* Optional */);


                        // The receiver is unregistered before settling, so a later broadcast for
                        // this action cannot reach this already-settled promise.
                        if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK) {
                            final WritableMap subscriptionInfo = new WritableNativeMap();
                            subscriptionInfo.putInt("detailedCode", detailedCode);

                            reactContext.unregisterReceiver(this);
                            promise.resolve(subscriptionInfo);
                        } else if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR) {
                            Log.i(LOG_TAG, "Received resolvable error, trying to start resolution activity");
                            // resolvable errors
                            try {
                                // The same PendingIntent is passed on, so the outcome of the
                                // resolution UI arrives as another broadcast to this
                                // still-registered receiver. The promise stays pending until then.
                                finalManager.startResolutionActivity(reactContext.getCurrentActivity(), 0 /* requestCode */,
                                        resultIntent, pi);
                            } catch (IntentSender.SendIntentException e) {
                                Log.w(LOG_TAG, "Can't start resolution activity", e);
                                reactContext.unregisterReceiver(this);
                                promise.reject(e);
                            }

                        } else if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR) {
                            // Consult the detailed code, if necessary
                            final WritableMap subscriptionInfo = new WritableNativeMap();
                            subscriptionInfo.putInt("detailedCode", detailedCode);
                            Log.w(LOG_TAG, "Can't download eSIM: received error with detailed code " + detailedCode);
                            reactContext.unregisterReceiver(this);
                            // The detailed code travels as the rejection's user info, so
                            // JavaScript can inspect why the install failed.
                            promise.reject("E_CANT_INSTALL_SUBSCRIPTION", subscriptionInfo);


                        }
                    }
                };

                // On Android 13 and later the receiver is registered as not exported, so other
                // apps cannot send it this action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    reactContext.registerReceiver(receiver, new IntentFilter(ACTION_DOWNLOAD_SUBSCRIPTION),
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    reactContext.registerReceiver(receiver, new IntentFilter(ACTION_DOWNLOAD_SUBSCRIPTION));
                }


                // The receiver is registered first so the result broadcast cannot arrive before
                // anyone listens. With switchAfterDownload set to true, the downloaded profile is
                // also activated.
                manager.downloadSubscription(
                        DownloadableSubscription.forActivationCode(downloadActivationCode), /* switchAfterDownload= */ true,
                        pi);
            } else {
                Log.w(LOG_TAG, "Can't download eSIM: eUICC not supported");

                promise.reject("E_EUICC_NOT_SUPPORTED", new WritableNativeMap());
            }
        } catch (Exception e) {
            // This only covers exceptions thrown synchronously while setting up. Code in onReceive
            // runs later, outside this try.
            Log.w(LOG_TAG, "Can't download eSIM: Unexpected error", e);
            promise.reject(e);
        }
    }

    /**
     * Resolves true only when the eUICC feature exists and the manager reports enabled. It never
     * rejects, and unlike getEUICCList it does not check the SDK level.
     */
    @ReactMethod
    public void isSupported(final Promise promise) {
        if (reactContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY_EUICC)) {
            EuiccManager manager = (EuiccManager) reactContext.getSystemService(Context.EUICC_SERVICE);
            promise.resolve(manager.isEnabled());
        } else {
            promise.resolve(false);
        }
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "RNEsim";
    }
}
