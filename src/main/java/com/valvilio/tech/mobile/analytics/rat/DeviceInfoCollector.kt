package com.valvilio.tech.mobile.analytics.rat

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.WindowManager
import analytics.Analytics
import analytics.AnalyticsException
import network.NetworkStateProvider
import util.PermissionUtils
import java.util.Calendar

/**
 * Provides information about the device that's running RAT Analytics.
 *
 * @param context Application context.
 * @param networkProvider Provides information about the network connectivity and network state;
 * a new one is created from [context] when null.
 * @property telephonyManager Provides information about the telephony services.
 * @property appContext Application context.
 */
@Suppress("TooManyFunctions")
class DeviceInfoCollector(
    context: Context,
    networkProvider: NetworkStateProvider? = null
) {
    /**
     * Instances created before DebugAwareLogger.setDebug runs keep the debug flag that was current
     * at construction time.
     */
    private val logger = DebugAwareLogger()
    private val appContext: Context = context.applicationContext
    private val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    private val networkProvider: NetworkStateProvider = networkProvider ?: NetworkStateProvider(context)

    /**
     * Registration runs in the constructor, so building a collector always tries to register a
     * network callback, with one retry if it fails.
     */
    init {
        registerNetworkCallback()
    }

    companion object {
        private const val KBS_TO_MBS = 1000
        private const val CELSIUS_MULTIPLIER = 10
        private const val HUNDRED_PERCENT = 100
        private const val MILLIS_IN_HOUR = 3600000
        private const val RETRY_VALUE = 1
        private const val DEFAULT_VALUE = -1
    }

    /**
     * Returns the baseband version of this device.
     * See [Build.getRadioVersion](https://developer.android.com/reference/android/os/Build.html#getRadioVersion()).
     *
     * @return Baseband version of the device.
     */
    val basebandVersion: String?
        get() = Build.getRadioVersion()

    /**
     * Registering a null receiver for a sticky broadcast only returns the last
     * ACTION_BATTERY_CHANGED intent; nothing stays registered, so nothing needs unregistering.
     * Each battery getter reads a fresh intent.
     */
    private fun readBatteryIntent(): Intent? {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        return appContext.registerReceiver(null, filter)
    }

    /*
     * Returns the battery level.
     * See [Intent.ACTION_BATTERY_CHANGED](https://developer.android.com/reference/android/content/Intent#ACTION_BATTERY_CHANGED).
     *
     */
    val batteryLevel: Double
        get() {
            val intent = readBatteryIntent()
            val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, DEFAULT_VALUE)?.toDouble()
                ?: DEFAULT_VALUE.toDouble()
            val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, DEFAULT_VALUE) ?: DEFAULT_VALUE

            // Both extras default to -1 when missing. A zero scale would divide by zero, so it
            // also yields -1. Example: level 45, scale 50 gives 90.0.
            return if (level >= 0 && scale > 0) {
                level * HUNDRED_PERCENT / scale
            } else {
                DEFAULT_VALUE.toDouble()
            }
        }

    /*
     * Returns the device's current battery temperature.
     * See [BatteryManager.EXTRA_TEMPERATURE](https://developer.android.com/reference/android/os/BatteryManager.html#EXTRA_TEMPERATURE).
     */
    val batteryTemperature: Double?
        get() {
            val intent = readBatteryIntent()
            return if (intent != null) {
                val temperature =
                    intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, DEFAULT_VALUE).toDouble()
                // The extra is in tenths of a degree Celsius, so 312 becomes 31.2. A missing value
                // stays -1 and is not divided.
                if (temperature != DEFAULT_VALUE.toDouble()) {
                    temperature / CELSIUS_MULTIPLIER
                } else {
                    DEFAULT_VALUE.toDouble()
                }
            } else {
                null
            }
        }

    /*
     * Returns the device's current battery voltage level.
     * See [BatteryManager.EXTRA_VOLTAGE](https://developer.android.com/reference/android/os/BatteryManager.html#EXTRA_VOLTAGE).
     */
    val batteryVoltage: Double?
        get() {
            val intent = readBatteryIntent()
            return if (intent != null) {
                val voltage =
                    intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, DEFAULT_VALUE).toDouble()
                // The extra is in millivolts, so 4123 becomes 4.123 volts.
                if (voltage != DEFAULT_VALUE.toDouble()) {
                    voltage / KBS_TO_MBS
                } else {
                    DEFAULT_VALUE.toDouble()
                }
            } else {
                null
            }
        }

    /**
     * Returns the network operator name corresponding to this subscription.
     * Subscription Info: https://developer.android.com/reference/android/telephony/SubscriptionInfo
     *
     * @return The operator name, or an empty string if unavailable.
     */
    private fun getOperatorName(subscriptionId: Int): String {
        // Without a telephony service this falls back to "", not null.
        return telephonyManager?.createForSubscriptionId(subscriptionId)?.networkOperatorName ?: ""
    }

    @SuppressLint("MissingPermission")
    private fun mapDataNetworkType(subscriptionId: Int): Int {
        if (!PermissionUtils.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE)) {
            logger.log("Application does not have READ_PHONE_STATE Permission")
            return DEFAULT_VALUE
        }

        // Values are grouped by generation: the 3G family maps to 3, LTE to 4 and NR to 5.
        // Anything else, including 2G types and a null manager, maps to -1.
        return when (telephonyManager?.createForSubscriptionId(subscriptionId)?.dataNetworkType) {
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EHRPD,
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA ->
                3
            TelephonyManager.NETWORK_TYPE_LTE ->
                4
            TelephonyManager.NETWORK_TYPE_NR ->
                5
            else ->
                DEFAULT_VALUE
        }
    }

    /**
     * From API 30 the active data subscription is used; older releases only expose the default
     * data subscription.
     */
    @Suppress("DEPRECATION")
    private val dataSubscriptionId: Int
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SubscriptionManager.getActiveDataSubscriptionId()
        } else {
            SubscriptionManager.getDefaultDataSubscriptionId()
        }

    @SuppressLint("MissingPermission")
    private fun getActiveSubscriptions(): List<SubscriptionInfo> {
        if (!PermissionUtils.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE)) {
            logger.log("Application does not have READ_PHONE_STATE Permission")
            return emptyList()
        }
        // Without permission, or when the service or list is null, this returns an empty list, so
        // callers can use size and find directly.
        return appContext.getSystemService(SubscriptionManager::class.java)
            ?.activeSubscriptionInfoList.orEmpty()
    }

    /**
     * Returns the first active subscription that is not the data subscription, or -1 when there is
     * none.
     */
    private fun findOtherSubscriptionId(): Int {
        val dataSubId = dataSubscriptionId
        return getActiveSubscriptions().find { it.subscriptionId != dataSubId }?.subscriptionId
            ?: DEFAULT_VALUE
    }

    /**
     * The first failure recurses once with attempt = 1. A second failure is reported and logged,
     * not thrown, so construction never fails here.
     */
    private fun registerNetworkCallback(attempt: Int = 0) {
        try {
            networkProvider.register()
        } catch (e: Exception) {
            if (attempt < RETRY_VALUE) {
                registerNetworkCallback(RETRY_VALUE)
            } else {
                Analytics.getInstance()?.invoke(AnalyticsException("Network callback registration failed", e))
                logger.log("Network callback registration failed", e)
            }
        }
    }

    private fun hasMultipleSims(): Boolean {
        // RETRY_VALUE is 1, so this means more than one active subscription.
        return getActiveSubscriptions().size > RETRY_VALUE
    }

    /**
     * Returns true if the device is currently connected to a network.
     *
     * @return Result of device network availability.
     */
    val isNetworkAvailable: Boolean
        get() = networkProvider.isNetworkAvailable

    /**
     * Returns true if device is currently charging
     *
     * @return Result of device current charging state.
     */
    val isCharging: Boolean
        get() {
            // check charging status
            val intent = readBatteryIntent()
            // A missing intent or extra gives -1, which counts as not charging. A full battery
            // counts as charging.
            val status = intent?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            return status == BatteryManager.BATTERY_STATUS_CHARGING ||
                (status == BatteryManager.BATTERY_STATUS_FULL)
        }

    /**
     * Returns SIM cards's Mobile Network Operator for default data subscription.
     *
     * @return The operator name.
     */
    val currentOperatorName: String
        get() = getOperatorName(this.dataSubscriptionId)

    /**
     * Returns SIM cards's Mobile Network Operator for another subscription.
     *
     * @return The operator name if multiple SIM slots are supported.
     */
    val simOperatorName: String
        get() {
            // hasMultipleSims already returns false without READ_PHONE_STATE, so the inner check
            // repeats that guard. The name read belongs to the non-data subscription.
            if (hasMultipleSims()) {
                if (!PermissionUtils.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE)) {
                    logger.log("Application does not have READ_PHONE_STATE Permission")
                    return ""
                }
                return getOperatorName(findOtherSubscriptionId())
            } else {
                return ""
            }
        }

    /**
     * Returns the current system locale.
     *
     * @return The device's Locale.
     */
    val locale: String
        get() = appContext.resources.configuration.locale.toString()

    /**
     * Returns  the device's operating system version.
     *
     * @return The operating system version.
     */
    val osVersion: String
        get() = "Android ${Build.VERSION.RELEASE}"

    /**
     * Returns the device's manufacturer and model name.
     *
     * @return The device's Manufacturer and Model name.
     */
    val deviceModel: String
        get() {
            // Example: manufacturer "Acme" with model "Acme X1" gives "Acme X1", and with model
            // "X1" gives "Acme X1".
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // Only append manufacturer if it isn't already prepended.
            return if (model.startsWith(manufacturer)) {
                model
            } else {
                "$manufacturer $model"
            }
        }

    /**
     * Returns the current network information.
     *
     * @return The type of connected network.
     * Possible values: -1 Unknown, 1 WiFi, 3, 4 or 5 for cellular depending on the downstream bandwidth.
     */
    val networkType: Int
        get() {
            // A missing permission and a null capabilities object both give -1, with the same log
            // line.
            val capabilities = networkProvider.networkCapabilities
            return if (PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE) &&
                capabilities != null
            ) {
                when {
                    // Wi-Fi is checked first, so a network that also has a cellular transport
                    // reports 1.
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                        1

                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                        val bandwidth = capabilities.linkDownstreamBandwidthKbps
                        when {
                            // These thresholds are downstream kbps. Example: 20000 maps to 3,
                            // 40000 to 4 and 60000 to 5.
                            bandwidth <= 2 * 12250 -> 3
                            bandwidth <= 2 * 25000 -> 4
                            else -> 5
                        }
                    }

                    else ->
                        DEFAULT_VALUE
                }
            } else {
                logger.log("Application does not have ACCESS_NETWORK_STATE Permission or device is offline.")
                DEFAULT_VALUE
            }
        }

    /**
     * Returns current network information.
     *
     * @return The type of connected network.
     * -1 Unknown, 1 WiFi, 3 3G, 4 4G, 5 5G.
     */
    val mobileNetworkType: Int
        get() {
            val capabilities = networkProvider.networkCapabilities
            return if (PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_NETWORK_STATE) &&
                capabilities != null
            ) {
                when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                        1

                    // This reports the generation of the non-data SIM, and only when more than one
                    // subscription is active. With a single SIM on cellular the result is -1.
                    hasMultipleSims() -> {
                        if (!PermissionUtils.hasPermission(appContext, Manifest.permission.READ_PHONE_STATE)) {
                            logger.log("Application does not have READ_PHONE_STATE Permission")
                            DEFAULT_VALUE
                        } else {
                            mapDataNetworkType(findOtherSubscriptionId())
                        }
                    }

                    else ->
                        DEFAULT_VALUE
                }
            } else {
                logger.log("Application does not have ACCESS_NETWORK_STATE Permission or device is offline.")
                DEFAULT_VALUE
            }
        }

    /**
     * Returns the current orientation of the device.
     *
     * @return The current device orientation; denoted as 1 for portrait, 2 for landscape and 0 otherwise.
     */
    val screenOrientation: Int
        get() {
            return when (appContext.resources.configuration.orientation) {
                Configuration.ORIENTATION_PORTRAIT -> 1
                Configuration.ORIENTATION_LANDSCAPE -> 2
                else -> 0
            }
        }

    /**
     * Returns the screen size of the device.
     *
     * @return The screen size of the device as `String`.
     */
    val screenSize: String
        get() {
            // A null window manager gives "0x0". Before API 30 the size comes from the default
            // display's width and height.
            val windowManager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?

            // get device screen length and width
            val (screenWidth, screenHeight) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val bounds = windowManager?.currentWindowMetrics?.bounds
                (bounds?.width() ?: 0) to (bounds?.height() ?: 0)
            } else {
                val metrics = windowManager?.defaultDisplay
                (metrics?.width ?: 0) to (metrics?.height ?: 0)
            }
            return "${screenWidth}x$screenHeight"
        }

    /**
     * Returns the time zone offset in hours.
     *
     * @return The time zone offset in hours.
     */
    val timezoneOffsetHours: Float
        get() {
            // The offset at the current instant includes daylight saving. Example: 32400000 ms
            // gives 9.0, and 19800000 gives 5.5.
            val now: Long = Calendar.getInstance().timeInMillis
            return Calendar.getInstance().timeZone.getOffset(now) / MILLIS_IN_HOUR.toFloat()
        }

    /**
     * Returns the current Wi-Fi network information, if available.
     *
     * @return The WifiInfo if connected to a Wi-Fi network, otherwise null.
     */
    @Suppress("DEPRECATION")
    val wifiInfo: WifiInfo2?
        get() {
            // This reads Wi-Fi details only while networkType reports Wi-Fi; otherwise it returns
            // null.
            if (this.networkType == 1) {
                val wifiManager = appContext.applicationContext
                    .getSystemService(Context.WIFI_SERVICE) as? WifiManager
                val wifiInfo = wifiManager?.connectionInfo
                if (wifiInfo != null) {
                    return WifiInfo2().apply {
                        this.rssi = wifiInfo.rssi
                        // Removes the surrounding quote characters that the platform adds to the
                        // SSID.
                        this.ssid = wifiInfo.ssid
                            .replace("\"", "")
                        // The Wi-Fi standard is only available from API 30; on older releases
                        // standardCode keeps its default.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            this.standardCode = wifiInfo.wifiStandard
                        }
                    }
                }
            }
            return null
        }
}
