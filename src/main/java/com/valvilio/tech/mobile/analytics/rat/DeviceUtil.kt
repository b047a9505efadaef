package com.valvilio.tech.mobile.analytics.rat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.NetworkCapabilities
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.valvilio.tech.mobile.analytics.AnalyticsException
import com.valvilio.tech.mobile.analytics.AnalyticsManager
import com.valvilio.tech.mobile.sdkutils.ContextExtension
import com.valvilio.tech.mobile.sdkutils.network.NetworkUtil
import java.util.Calendar
import java.util.TimeZone

/**
 * A DeviceUtil which wraps part of the android.os API calls,
 * to extract some system properties and hardware details.
 *
 * @param context the Context of app to access device details.
 * @param networkUtil an external instance to retrieve network details.
 */
@Suppress("DEPRECATION")
internal class DeviceUtil(
    context: Context,
    networkUtil: NetworkUtil? = null
) {

    /**
     * Numeric codes written to analytics payloads. Changing them changes the reported values.
     */
    internal object Orientation {
        internal const val UNKNOWN = 0
        internal const val PORTRAIT = 1
        internal const val LANDSCAPE = 2
    }

    internal object NetworkType {
        internal const val UNKNOWN = -1
        internal const val WIFI = 1
        internal const val NET_3G = 3
        internal const val NET_4G = 4
        internal const val NET_5G = 5
    }

    private val log = RatLogger()
    /**
     * Keeps the application context so this long-lived object does not hold an Activity.
     */
    private val context: Context = context.applicationContext
    private val defTelephony: TelephonyManager? = context.getSystemService(
        Context.TELEPHONY_SERVICE
    ) as TelephonyManager?

    // Provides the network capabilities and the online state.
    private val network = networkUtil ?: NetworkUtil(context)

    /**
     * Runs after `network` is assigned, since property initializers run in declaration order.
     */
    init {
        initNetworkUtil()
    }

    /** Access: [android.os.Build.MANUFACTURER] and [android.os.Build.MODEL] */
    fun name(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Avoids a doubled brand, e.g. manufacturer "Google", model "Google Pixel" gives "Google
        // Pixel", not "Google Google Pixel".
        return if (model.startsWith(manufacturer)) {
            model
        } else {
            "$manufacturer $model"
        }
    }

    /** Access: [android.os.Build.getRadioVersion] */
    fun baseband(): String? {
        return Build.getRadioVersion()
    }

    /** Access: `status` from [android.content.Intent.ACTION_BATTERY_CHANGED] */
    fun isCharging(): Boolean {
        val status: Int = batteryIntent()?.getIntExtra(
            BatteryManager.EXTRA_STATUS,
            -1
        ) ?: -1
        // A full battery counts as charging because it is still plugged in.
        val chargingStates = setOf(
            BatteryManager.BATTERY_STATUS_CHARGING,
            BatteryManager.BATTERY_STATUS_FULL
        )
        return chargingStates.contains(status)
    }

    /**
     * Access: [android.content.res.Configuration.orientation]
     * using wrapper classes [Orientation]
     *
     * @return 0 for unknown, 1 for portrait, and 2 for landscape
     */
    fun orientation(): Int {
        return when (context.resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
            Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
            else -> Orientation.UNKNOWN
        }
    }

    /** Access: [android.telephony.SubscriptionManager.getDefaultDataSubscriptionId]
     * and [android.telephony.TelephonyManager.getNetworkOperatorName]
     * @return a mobile operator of the default data SIM, or empty string */
    fun carrier(): String {
        val id = getDefaultDataSubscriptionID()
        // Per-subscription TelephonyManager needs API 24+. Older devices fall back to the default
        // operator name, and the ID is not used there.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getCarrierBySubscriptionId(id)
        } else {
            defTelephony?.networkOperatorName ?: ""
        }
    }

    /** Access: [android.telephony.SubscriptionManager.getActiveSubscriptionInfoList]
     * and [android.telephony.TelephonyManager.getNetworkOperatorName]
     * @return a mobile operator of the secondary SIM, or empty string */
    fun carrierD(): String {
        val isMultiSim = isMultiSimConfig()
        // Empty when there is one SIM or fewer. This includes the case where the missing
        // permission makes the subscription list empty.
        return if (!isMultiSim) {
            ""
        } else if (!ContextExtension.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            log.debug(LOG_MSG_READ_PHONE_STATE_PERMISSION)
            ""
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val secondarySubId = getSecondaryDataSubscriptionID()
            getCarrierBySubscriptionId(secondarySubId)
        } else {
            ""
        }
    }

    /** Access: [android.os.Build.VERSION] */
    fun deviceOs(): String {
        return "Android " + Build.VERSION.RELEASE
    }

    /** Access: [WindowManager] current window bounds or default display size */
    fun resolution(): String {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        var (width, height) = 0 to 0
        // API 30+ reports the current window bounds. Older devices report the deprecated default
        // display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            wm?.currentWindowMetrics?.bounds?.let { b ->
                width = b.width()
                height = b.height()
            }
        } else {
            wm?.defaultDisplay?.let { display ->
                width = display.width
                height = display.height
            }
        }
        return "${width}x$height"
    }

    /** Access: `level` and `scale` from [android.content.Intent.ACTION_BATTERY_CHANGED] */
    fun batteryLevel(): Double {
        val intent: Intent? = batteryIntent()
        var (level, scale) = -1.0 to -1
        intent?.let {
            level = it.getIntExtra(BatteryManager.EXTRA_LEVEL, -1).toDouble()
            scale = it.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        }
        // Returns a percentage, e.g. level 45 with scale 50 gives 90.0. A missing or invalid extra
        // gives -1.0, and scale 0 never divides.
        return if (level < 0 || scale <= 0) -1.0 else level * 100 / scale
    }

    /** Access: `voltage` from [android.content.Intent.ACTION_BATTERY_CHANGED] */
    fun batteryVoltage(): Double? {
        val intent: Intent = batteryIntent() ?: return null
        val value: Double = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1
            ).toDouble()
        // Millivolts to volts, e.g. 3850 gives 3.85. The -1 sentinel passes through unchanged. The
        // result is null only when there is no battery intent.
        return if (value == -1.0) -1.0 else value / 1000
    }

    /** Access: `temperature` from [android.content.Intent.ACTION_BATTERY_CHANGED] */
    fun batteryTemp(): Double? {
        val intent: Intent = batteryIntent() ?: return null
        val value: Double = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1
            ).toDouble()
        // Tenths of a degree Celsius, e.g. 312 gives 31.2. The -1 sentinel passes through.
        return if (value == -1.0) -1.0 else value / 10
    }

    /** Access: [android.content.res.Configuration.locale] */
    fun deviceLanguage(): String = context.resources.configuration.locale.toString()

    /** Access: time zone of [java.util.Calendar], offset in hours */
    fun timeZoneOffset(): Float {
        val milliseconds: Long = Calendar.getInstance().timeInMillis
        val tz: TimeZone = Calendar.getInstance().timeZone
        // Offset at the current instant, so daylight saving is included. For example, 32400000 ms
        // gives 9.0 and India gives 5.5.
        return tz.getOffset(milliseconds).toFloat() / 3600000L
    }

    /**
     * Utility:
     * returns the connection state reported by [NetworkUtil].
     */
    fun isOnline(): Boolean = network.isOnline()

    /**
     * Utility:
     * returns the **transport type** and **link** of the default network when being called.
     *
     * Access: [android.net.NetworkCapabilities]
     * via [NetworkUtil.networkCapabilities]
     * using wrapper classes [NetworkType]
     *
     * @return -1 for unknown, 1 for WiFi, 3 for 3G, 4 for 4G, and 5 for 5G
     * */
    fun networkType(): Int {
        val deviceNetwork: NetworkCapabilities? = network.networkCapabilities()

        // Without the permission, or with no default network, the result is UNKNOWN and the
        // transport is never read.
        if (!ContextExtension.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) ||
            deviceNetwork == null
        ) {
            log.debug("Application does not have ACCESS_NETWORK_STATE Permission or device is offline.")
            return NetworkType.UNKNOWN
        }

        return when {
            // WiFi is checked first, so a network with both transports reports WIFI.
            deviceNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            deviceNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                val speed = deviceNetwork.linkDownstreamBandwidthKbps
                when {
                    // Generation is guessed from downstream bandwidth. For example, 30000 kbps
                    // gives 4G, and anything above 50000 gives 5G.
                    speed <= NET_3G_THRESHOLD -> NetworkType.NET_3G
                    speed <= NET_4G_THRESHOLD -> NetworkType.NET_4G
                    else -> NetworkType.NET_5G
                }
            }
            else -> NetworkType.UNKNOWN
        }
    }

    /**
     * Utility:
     * returns the **transport type** and **link** of the secondary SIM
     * in a dual sim config.
     *
     * Access: [android.net.NetworkCapabilities]
     * via [NetworkUtil.networkCapabilities]
     * using wrapper classes [NetworkType]
     *
     * @return -1 for unknown, 1 for WiFi, 3 for 3G, 4 for 4G, and 5 for 5G.
     * */
    fun networkTypeD(): Int {
        val deviceNetwork: NetworkCapabilities? = network.networkCapabilities()

        if (!ContextExtension.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) ||
            deviceNetwork == null
        ) {
            log.debug("Application does not have ACCESS_NETWORK_STATE Permission or device is offline.")
            return NetworkType.UNKNOWN
        }

        return when {
            // Reports WIFI, not the secondary SIM, whenever the default network is WiFi.
            deviceNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            isMultiSimConfig() -> {
                if (!ContextExtension.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    log.debug(LOG_MSG_READ_PHONE_STATE_PERMISSION)
                    NetworkType.UNKNOWN
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val dualId = getSecondaryDataSubscriptionID()
                    // Unlike networkType(), this uses the radio's data network type for the
                    // non-default subscription, not bandwidth.
                    getDataNetworkTypeBySubId(dualId)
                } else NetworkType.UNKNOWN
            }
            else -> NetworkType.UNKNOWN
        }
    }

    /**
     * Utility:
     * returns the [WifiData], or null
     * if it is not connected to WiFi.
     *
     * Access: [WifiManager] and [WifiInfo]
     */
    fun wifiData(): WifiData? {
        // This also returns null when network permission is missing, because networkType() is then
        // UNKNOWN.
        if (networkType() != NetworkType.WIFI) return null

        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE)
                as? WifiManager
        wifi?.connectionInfo?.let { info ->
            return WifiData().also {
                it.rssi = info.rssi
                // The platform wraps SSIDs in double quotes. Removing every quote also strips any
                // quote inside the name.
                it.ssid = info.ssid.replace("\"", "")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // wifiStandard exists only on API 30+, so `standard` stays at its default on
                    // older devices.
                    it.standard = info.wifiStandard
                }
            }
        }
        return null
    }

    /** Sticky intent of [android.content.Intent.ACTION_BATTERY_CHANGED] */
    private fun batteryIntent(): Intent? {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // A null receiver registers nothing and just returns the last sticky broadcast, so
            // there is nothing to unregister. It may be null.
            return context.registerReceiver(null, filter)
    }

    /** Checks if the device has more than one active SIM subscription. */
    private fun isMultiSimConfig(): Boolean = getSubscriptionInfoList().size > 1

    /**
     * Get the network operator name of the carrier by subscription ID
     * */
    private fun getCarrierBySubscriptionId(subId: Int): String {
        // An empty string means no telephony service or no operator name.
        return defTelephony?.createForSubscriptionId(subId)?.networkOperatorName ?: ""
    }

    /**
     * Get the default data SIM for device
     *
     * Returns [INVALID_SUBSCRIPTION_ID] if APIs are not supported */
    private fun getDefaultDataSubscriptionID(): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // API 30+ uses the currently active data subscription. API 24–29 uses the user's
            // default.
            SubscriptionManager.getActiveDataSubscriptionId()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SubscriptionManager.getDefaultDataSubscriptionId()
        } else {
            INVALID_SUBSCRIPTION_ID
        }
    }

    /**
     * First active subscription ID that is not the default data one
     * Returns [INVALID_SUBSCRIPTION_ID] if no such ID is found */
    private fun getSecondaryDataSubscriptionID(): Int {
        val defaultId = getDefaultDataSubscriptionID()
        val secondarySim = getSubscriptionInfoList()
        // Picks the first active subscription whose ID differs from the data one. With an invalid
        // default ID, that is the first subscription.
        return secondarySim.firstOrNull { it.subscriptionId != defaultId }?.subscriptionId
            ?: INVALID_SUBSCRIPTION_ID
    }

    /**
     * Fetches the list of active Subscription in SIM slots
     *
     * Returns empty list if
     * caller does not have **READ_PHONE_STATE** permission */
    private fun getSubscriptionInfoList(): List<SubscriptionInfo> {

        if (!ContextExtension.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            log.debug(LOG_MSG_READ_PHONE_STATE_PERMISSION)
            return emptyList()
        }

        val subscriptionManager = context.getSystemService(SubscriptionManager::class.java)
        // The platform may return null for the list, which is mapped to empty. Callers rely on
        // size for the multi-SIM check.
        return subscriptionManager?.activeSubscriptionInfoList ?: emptyList()
    }

    /**
     * @param subId subscription id of a SIM from a dual sim device
     * @return Return 3 for 3G, 4 for 4G, and 5 for 5G,
     * or -1 (Unknown or out-of-bounds cases).
     */
    @RequiresApi(Build.VERSION_CODES.N)
    private fun getDataNetworkTypeBySubId(subId: Int): Int {
        if (!ContextExtension.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            log.debug(LOG_MSG_READ_PHONE_STATE_PERMISSION)
            return NetworkType.UNKNOWN
        }

        val networkType = defTelephony?.createForSubscriptionId(subId)?.dataNetworkType
        // A null network type, from no telephony or a failed subscription lookup, falls to
        // UNKNOWN.
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_NR -> NetworkType.NET_5G
            TelephonyManager.NETWORK_TYPE_LTE -> NetworkType.NET_4G
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkType.NET_3G
            else -> NetworkType.UNKNOWN
        }
    }

    /**
     * Makes exactly one retry, two attempts in total. After that the failure goes to the error
     * callback and the log, and is never thrown, so construction still succeeds.
     */
    private fun initNetworkUtil(retry: Int = 0) {
        try {
            network.initialize()
        } catch (e: Exception) {
            if (retry < 1) {
                initNetworkUtil(retry + 1)
            } else {
                AnalyticsManager.errorCallback?.invoke(
                    AnalyticsException("Network callback registration failed", e)
                )
                log.debug("Network callback registration failed", e)
            }
        }
    }

    companion object {
        private const val INVALID_SUBSCRIPTION_ID = -1

        // Downstream bandwidth thresholds (kbps) for the cellular network generation
        private const val NET_3G_THRESHOLD = 24500
        private const val NET_4G_THRESHOLD = 50000

        private const val LOG_MSG_READ_PHONE_STATE_PERMISSION =
            "Application does not have READ_PHONE_STATE Permission"
    }
}
