/*
 * Exposes eSIM checks and activation-code downloads to React Native JavaScript through the Android
 * EuiccManager. setupEsim stores the caller's promise in a field and registers a fresh
 * EsimResultReceiver for a broadcast limited to this package. It then hands a PendingIntent for
 * that broadcast to downloadSubscription, and the receiver later settles the stored promise from
 * the broadcast's result code. A resolvable error goes through the system resolution activity and
 * returns as another broadcast to the same receiver.
 */
package jp.co.valvilio.mobile.ecare

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.telephony.euicc.DownloadableSubscription
import android.telephony.euicc.EuiccManager
import androidx.annotation.RequiresApi
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import androidx.core.content.ContextCompat

class ESimSupportedModule internal constructor(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    lateinit var receiver: EsimResultReceiver
    private var mgr: EuiccManager? = null
    /**
     * Shared with EsimResultReceiver. A second setupEsim call made before the first result arrives
     * replaces it, so only the latest promise gets settled.
     */
    private lateinit var promise: Promise

    init {
        if (Build.VERSION.SDK_INT >= 28) {
            initMgr()
        }
    }

    @RequiresApi(28)
    private fun initMgr() {
        if (mgr == null) {
            mgr = reactContext.getSystemService(Context.EUICC_SERVICE) as? EuiccManager
        }
    }

    /**
     * JavaScript looks the module up by this returned name.
     */
    override fun getName(): String {
        return "CustomSimCardManager"
    }

    @ReactMethod
    fun isEsimSupported(promise: Promise) {
        initMgr()
        // Resolves false below API 28, when no manager was obtained, or when the manager reports
        // eSIM as disabled; it never rejects.
        promise.resolve(Build.VERSION.SDK_INT >= 28 && mgr?.isEnabled == true)
    }

    @ReactMethod
    @SuppressLint("WrongConstant")
    fun setupEsim(config: ReadableMap, promise1: Promise) {
        if (Build.VERSION.SDK_INT < 28) {
            promise1.reject("0", "EuiccManager is not available or before Android 9 (API 28)")
            return
        } else {
            // Drops any cached manager so the enabled check below reads a freshly fetched one.
            mgr = null
            initMgr()
            if (Build.VERSION.SDK_INT >= 28 && mgr != null) {
                if (!mgr!!.isEnabled) {
                    promise1.reject("1", "The device doesn't support a cellular plan (EuiccManager is not available)")
                    return
                }
            }
            this.promise = promise1
            val downloadableSubscription =
                DownloadableSubscription.forActivationCode(config.getString("confirmationCode"))
            val callbackIntent = Intent(ACTION_DOWNLOAD_SUBSCRIPTION)
            callbackIntent.setPackage(reactContext.packageName)
            // Mutable so the system can attach result details to the broadcast when it sends it.
            val callbackPendingIntent =
                PendingIntent.getBroadcast(
                    reactContext,
                    0,
                    callbackIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                )
            // A new receiver is registered on each call; it is unregistered only after an OK,
            // ERROR or unknown result, or when the resolution activity can't be started.
            this.receiver = EsimResultReceiver()
            // The receiver is not exported either way, so other apps can't send this action to it;
            // ContextCompat applies the flag below API 33.
            when {
                Build.VERSION.SDK_INT >= 33 -> {
                    reactContext.registerReceiver(receiver, IntentFilter(ACTION_DOWNLOAD_SUBSCRIPTION), Context.RECEIVER_NOT_EXPORTED)
                }
                else -> {
                    ContextCompat.registerReceiver(
                        reactContext,
                        receiver,
                        IntentFilter(ACTION_DOWNLOAD_SUBSCRIPTION),
                        Context.RECEIVER_NOT_EXPORTED
                    )
                }
            }
            // The true argument asks the system to switch to the subscription once it is
            // downloaded. The outcome arrives at the receiver, not as a return value.
            mgr?.downloadSubscription(downloadableSubscription, true, callbackPendingIntent)
        }
    }

    inner class EsimResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Keeps the intent targeted at this package because it is reused as the callback for
            // the resolution step.
            intent.setPackage(reactContext.packageName)
            val resultCode = resultCode
            if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR) {
                // This uses the same request code 0 and the same action as the PendingIntent in
                // setupEsim, so with FLAG_UPDATE_CURRENT the existing PendingIntent is reused with
                // this intent's extras.
                val callbackPendingIntent =
                    PendingIntent.getBroadcast(
                        reactContext,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    )
                try {
                    // The receiver stays registered here, so the result of the resolution activity
                    // comes back to this same onReceive.
                    mgr?.startResolutionActivity(
                        currentActivity,
                        0,
                        intent,
                        callbackPendingIntent
                    )
                } catch (e: Exception) {
                    reactContext.unregisterReceiver(this@EsimResultReceiver)
                    // Rejection codes: 3 for a failed resolution launch or an unknown result, 2
                    // for a plain error.
                    promise.reject(
                        "3",
                        "EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR - Can't setup eSim due to Activity error " + e.localizedMessage
                    )
                }
            } else if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK) {
                if (receiver != null) {
                    reactContext.unregisterReceiver(this@EsimResultReceiver)
                }
                promise.resolve(true)
            } else if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR) {
                promise.reject(
                    "2",
                    "EMBEDDED_SUBSCRIPTION_RESULT_ERROR - Can't add an Esim subscription"
                )
                if (receiver != null) {
                    reactContext.unregisterReceiver(this@EsimResultReceiver)
                }
            } else {
                promise.reject(
                    "3",
                    "Can't add an Esim subscription due to unknown error, resultCode is:" + resultCode
                )
                if (receiver != null) {
                    reactContext.unregisterReceiver(this@EsimResultReceiver)
                }
            }
        }
    }

    companion object {
        const val NAME = "SimCardsManager"
        const val ACTION_DOWNLOAD_SUBSCRIPTION =
            "download_subscription"
    }
}
