package com.welvador.expose.rcs

import android.net.ConnectivityManager
import com.welvador.SdkFixture
import com.welvador.callback.DataCollectionCallBack
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Call analytics: a call's events are kept across instances and uploaded when it is hung up. */
@RunWith(RobolectricTestRunner::class)
class CallAnalyticsExposeApiTest {
    private val sdk = SdkFixture()

    @After
    fun close() = sdk.close()

    @Test
    fun hangupUploadsTheCallsEvents() {
        val app = sdk.app
        CallAnalyticsExposeApi.getInstance(app).createCall("VOICE", "OUTGOING", app)
        CallAnalyticsExposeApi.getInstance(app).setCallToken("token-1", app)
        CallAnalyticsExposeApi.getInstance(app).updateCallState("CONNECTED", app)
        assertEquals("SUCCESS", CallAnalyticsExposeApi.getInstance(app).hangup("NORMAL", app))

        val events = JSONArray(sdk.server.callAnalytics().single())
        assertEquals(4, events.length())
        assertEquals("CREATE_CALL:OUTGOING", events.getJSONObject(0).getString("callAnalyticsCallEvent"))
        val hangup = events.getJSONObject(3)
        assertEquals("token-1", hangup.getString("callToken"))
        assertEquals("VOICE", hangup.getString("callType"))
        assertEquals("NORMAL", hangup.getString("callReleaseType"))

        sdk.server.stop()
        CallAnalyticsExposeApi.getInstance(app).createCall("VIDEO", "INCOMING", app)
        assertTrue(CallAnalyticsExposeApi.getInstance(app).hangup(null, app).startsWith("FAILED"))
        assertEquals(2, JSONArray(app.getSharedPreferences("PassiveSdk_CallAnalytics", 0).getString("PENDING", "[]")).length())
    }

    @Test
    fun removeCallBacksStopsTheNetworkSwitchCallback() {
        val app = sdk.app
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val switches = object : DataCollectionCallBack {
            override fun onResponse(response: String) {}
            override fun onResult(result: String) {}
            override fun onResultPerSecond(resultPerSecond: String) {}
            override fun onSpeedTestStatus(status: String, percentage: Int) {}
            override fun responseInCaseOfRetryMechanism(responseCodes: List<String>) {}
        }
        CallAnalyticsExposeApi.getInstance(app).registerFeedbackNetworkSwitcher(app, switches)
        CallAnalyticsExposeApi.getInstance(app).registerFeedbackNetworkSwitcher(app, switches)
        assertEquals(1, connectivity.networkCallbacks.size)
        CallAnalyticsExposeApi.getInstance(app).removeCallBacks(app)
        assertTrue(connectivity.networkCallbacks.isEmpty())
    }
}
