/*
 * Bridges React Native calls to a passive network-measurement SDK reached through
 * PassiveExposeApi: it starts and stops passive collection, runs speed tests, uploads user
 * feedback and reads the last speed-test result. The module registers itself as the SDK's
 * DataCollectionCallBack, so the SDK's replies come back through onResponse, onResult and
 * onSpeedTestStatus. The JS callbacks stored in fields decide where each reply goes, and a pending
 * feedback callback takes precedence in onResponse. startSpeedTest must set speedTestCallback and
 * reset initialCount before the SDK starts reporting, because progress events and results read
 * that shared state.
 */
package jp.co.valvilio.mobile.ecare

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.welvador.callback.DataCollectionCallBack
import com.welvador.callback.SdkActiveLogging
import com.welvador.expose.Config
import com.welvador.expose.GenericLogger
import com.welvador.expose.PassiveExposeApi
import com.welvador.passivesdk.exception.PassiveSdkException
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.json.JSONException
import org.json.JSONObject

class NetVelocityModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext), DataCollectionCallBack {
    /**
     * Cleared by whichever of onResponse or onResult fires first, so each speed test answers its
     * caller at most once.
     */
    private var speedTestCallback: Callback? = null
    private var lastTestSpeedResultsCallback: Callback? = null
    /**
     * These three values persist across calls, so lastSpeedTestResult falls back to the previous
     * values, or null, when the SDK read fails.
     */
    private var avgDlRate: String? = null
    private var avgUlRate: String? = null
    private var timestamp: String? = null
    private var feedbackJson: String? = null
    private var feedbackCallBack: Callback? = null
    private var mDataCollectionCallBack: DataCollectionCallBack? = null
    /**
     * Progress percentage for the current test, reset per startSpeedTest and raised only in
     * onSpeedTestStatus.
     */
    private  var initialCount = 0
    private  var result: String? = null
    /**
     * Assigned by both initConfig and startSpeedTest, so the latest of the two calls decides which
     * Config it holds.
     */
    private lateinit var config: Config

    override fun getName(): String {
        return "NetVelocity"
    }

    @ReactMethod
    fun startPassive() {
        try {
            // Config is applied before passive start; initConfig catches its own exceptions, so
            // startPassive still runs if configuration fails.
            initConfig()
            PassiveExposeApi.init().startPassive(reactApplicationContext)
        } catch (ex: Exception) {

        }
    }

    @ReactMethod
    fun stopPassive() {
        try {
            PassiveExposeApi.init().stopPassive(reactApplicationContext)
        } catch (ex: Exception) {

        }
    }

    @Throws(PassiveSdkException::class)
    @ReactMethod
    fun startSpeedTest(callback: Callback) {
        // Sits outside the try, so a PassiveSdkException here reaches the caller, as the @Throws
        // annotation declares.
        PassiveExposeApi.init().stopSpeedTest(reactApplicationContext)
        speedTestCallback = callback
        mDataCollectionCallBack = this
        initialCount = 0
        try {
            // A default Config, without the logging settings from initConfig, is passed to this
            // test.
            config = Config()
            PassiveExposeApi.init().startSpeedTest(reactApplicationContext, config, mDataCollectionCallBack)
        } catch (exception: Exception) {

        }

    }

    @ReactMethod
    fun stopSpeedTest() {
        try {
            PassiveExposeApi.init().stopSpeedTest(reactApplicationContext)
        } catch(ex: Exception) {

        }
    }

    @Throws(PassiveSdkException::class)
    @ReactMethod
    fun submitFeedbackData(feedbackJSON: String, callback: Callback) {
        feedbackJson = feedbackJSON
        PassiveExposeApi.init().startPassive(reactApplicationContext)

        this.mDataCollectionCallBack = this
        // Set before upload so that onResponse routes the SDK reply to this callback rather than
        // to a speed-test caller.
        feedbackCallBack = callback

        try {
            val feedbackData = ECareFeedback()
            // Malformed JSON throws from the JSONObject constructor into the catch below, so the
            // callback is never invoked and nothing is uploaded.
            getEcareFeedback(feedbackData, feedbackJson!!)
            val serializer = Gson()
            val feedbackDataString: String = serializer.toJson(feedbackData)
            PassiveExposeApi.init().uploadFeedbackData(reactApplicationContext, feedbackDataString, mDataCollectionCallBack!!)
        } catch (exception: Exception) {

        }
    }

    @ReactMethod
    fun lastSpeedTestResult(callback: Callback) {
        lastTestSpeedResultsCallback = callback
        mDataCollectionCallBack = this
        try {
            // If this throws, the map still goes out with the earlier field values.
            val speedTestData = PassiveExposeApi.init().getLastSpeedTestResult(reactApplicationContext)
            timestamp = speedTestData.timestamp.toString()
            avgUlRate = speedTestData.avgUlRate.toString()
            avgDlRate = speedTestData.avgDlRate.toString()
        } catch (ex: Exception) {
        }
        val map = WritableNativeMap()
        map.putString("timestamp", timestamp)
        map.putString("avgUlRate", avgUlRate)
        map.putString("avgDlRate", avgDlRate)

        lastTestSpeedResultsCallback?.invoke(map)
    }

    private fun initConfig() {
        try {
            config = Config()
            config.isEnableLogging = true
            config.isEnableActiveLogging = true
            config.setLogLevel(GenericLogger.LogLevel.INFO)
            config.isDebug = false
            config.isSyncOnWiFi = false
            config.isTesting = false
            PassiveExposeApi.init().setConfiguration(reactApplicationContext, config)
        } catch (ex: Exception) {
        }
    }

    override fun onResponse(response: String?) {
        // Answers a pending feedback submit once and then clears it; a React Native callback may be
        // invoked only once.
        val feedback = feedbackCallBack
        if (feedback != null) {
            feedbackCallBack = null
            feedback.invoke(response)
            return
        }
        // Throws when the response is null.
        result = response!!
        // A response that is not a JSON object throws here; otherwise it is passed on as compact
        // JSON.
        val jsonObject = JsonParser.parseString(result).asJsonObject
        val resultString = jsonObject.toString()
        // Answers the speed-test caller once and then clears the callback; it shares the once-only
        // limit with onResult.
        val speedTest = speedTestCallback
        speedTestCallback = null
        speedTest?.invoke(resultString)
    }

    override fun onResult(result: String?) {
        val jsonObject = JsonParser.parseString(result).asJsonObject
        // The element's toString keeps JSON quoting, so a value of 12.5 gives 12.5, while a value
        // of "12.5" gives "12.5" with the quotes.
        val avgDlRate = jsonObject.get("avgDlRate").toString()
        val avgUlRate = jsonObject.get("avgUlRate").toString()
        val map = WritableNativeMap()
        map.putString("avgDlRate", avgDlRate)
        map.putString("avgUlRate", avgUlRate)
        val speedTest = speedTestCallback
        speedTestCallback = null
        speedTest?.invoke(map)
    }

    /**
     * Per-second results are ignored; only status events drive progress.
     */
    override fun onResultPerSecond(resultPerSecond: String?) {
    }

    /**
     * Nothing caps the count, so four non-zero statuses report "100%" and a fifth reports "125%";
     * the status text is unused.
     */
    override fun onSpeedTestStatus(status: String?, percentage: Int) {
        // Each non-zero status advances the reported progress by 25%
        if(percentage != 0){
            initialCount += 25
        }
        val params = Arguments.createMap()
        params.putString("Percentage", "${initialCount}%")
        reactApplicationContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("percentage", params)
    }

    override fun responseInCaseOfRetryMechanism(responseCodes: List<String>?) {
    }

    @Throws(JSONException::class)
    private fun getEcareFeedback(feedback: ECareFeedback, response: String) {
        // Parsing happens outside the inner try, so a malformed string throws JSONException to the
        // caller.
        val obj = JSONObject(response)
        try {
            // Fields are filled in order, and the first missing or mistyped key jumps to the
            // catch; a missing "Address" leaves the address, rating, coordinates and model unset,
            // and the partly filled object is still uploaded.
            feedback.feedbackDate = obj.getLong("date")
            feedback.feedbackStartTime = obj.getLong("startTime")
            feedback.feedbackEndTime = obj.getLong("endTime")
            feedback.locationType = obj.getLong("locationType")
            feedback.locationTypeInside = obj.getBoolean("locationInside")
            feedback.locationTypeOutside = obj.getBoolean("locationOutside")
            feedback.locationTypeOnTheMove = obj.getBoolean("locationMove")
            feedback.feedbackAddress = obj.getString("Address")
            feedback.internetQualityRate = obj.getInt("qualityRate")
            feedback.latitude = obj.getDouble("lat")
            feedback.setLongitude(obj.getDouble("lng"))
            feedback.smartPhoneModel = obj.getString("Model")
        } catch (e: Exception) {
            SdkActiveLogging.e("ContentValues", "Exception in getEcareFeedback : " + e.message)
        }
    }
}
