package jp.co.valvilio.mobile.ecare

import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewManager
import com.welvador.SdkFixture
import org.json.JSONObject
import org.junit.After
import android.app.AlarmManager
import com.welvador.passivesdk.preferences.SdkPreferences
import com.welvador.passivesdk.service.GlobalService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** NetVelocity reached through the React host stand-in, as JS reaches it. */
@RunWith(RobolectricTestRunner::class)
class NetVelocityModuleTest {
    private val sdk = SdkFixture()
    private val results = mutableListOf<Any?>()

    private fun module(): NetVelocityModule {
        val manager = ReactInstanceManager(sdk.app, {
            listOf(object : ReactPackage {
                override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(NetVelocityModule(context))
                override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
            })
        }, "index")
        manager.createReactContextInBackground()
        return manager.getModule("NetVelocity") as NetVelocityModule
    }

    @After
    fun close() = sdk.close()

    @Test
    fun speedTestMeasuresTransfersReportsProgressAndKeepsTheResult() {
        val netVelocity = module()
        netVelocity.startSpeedTest { results += it[0] }
        sdk.await("the speed test result") { results.isNotEmpty() }

        val result = results[0] as ReadableMap
        assertTrue(result.getString("avgDlRate")!!.toDouble() > 0)
        assertTrue(result.getString("avgUlRate")!!.toDouble() > 0)
        assertEquals(512L * 1024, sdk.server.uploadedBytes())
        val progress = Regex("< event percentage \\{\"Percentage\":\"(\\d+)%\"}").findAll(sdk.printed()).map { it.groupValues[1] }.toList()
        assertEquals(listOf("0", "25", "50", "75", "100"), progress)

        netVelocity.lastSpeedTestResult { results += it[0] }
        val last = results[1] as ReadableMap
        assertEquals(result.getString("avgDlRate")!!.toDouble(), last.getString("avgDlRate")!!.toDouble(), 1e-9)
        assertTrue(last.getString("timestamp")!!.toLong() > 0)
    }

    @Test
    fun passiveCollectionStartsAndStops() {
        val netVelocity = module()
        netVelocity.startPassive()
        sdk.await("the capture service") { shadowOf(sdk.app).peekNextStartedService() != null }
        assertEquals(GlobalService::class.java.name, shadowOf(sdk.app).nextStartedService.component!!.className)
        val alarms = shadowOf(sdk.app.getSystemService(AlarmManager::class.java))
        assertNotNull(alarms.nextScheduledAlarm)

        netVelocity.stopPassive()
        assertNull(alarms.nextScheduledAlarm)
        assertEquals(GlobalService::class.java.name, shadowOf(sdk.app).nextStoppedService.component!!.className)
    }

    @Test
    fun stopSpeedTestEndsTheRunningTest() {
        SdkPreferences.getInstance(sdk.app).setRegistration("client", "device", sdk.server.url())
        val netVelocity = module()
        netVelocity.startSpeedTest { results += it[0] }
        netVelocity.stopSpeedTest()
        sdk.await("the stop") { results.isNotEmpty() }
        assertEquals("STOPPED", JSONObject(results[0] as String).getString("status"))
        assertEquals(0L, sdk.server.uploadedBytes())
    }

    @Test
    fun speedTestWithoutItsServerAnswersTheFailure() {
        sdk.server.stop()
        module().startSpeedTest { results += it[0] }
        sdk.await("the failure") { results.isNotEmpty() }
        assertEquals("FAILED", JSONObject(results[0] as String).getString("status"))
    }

    @Test
    fun feedbackIsUploadedWithItsFieldsAndAnswered() {
        val feedback = """{"date":1,"startTime":2,"endTime":3,"locationType":1,"locationInside":true,"locationOutside":false,
            "locationMove":false,"Address":"Tokyo","qualityRate":4,"lat":35.6,"lng":139.7,"Model":"Pixel"}"""
        module().submitFeedbackData(feedback) { results += it[0] }
        sdk.await("the feedback answer") { results.isNotEmpty() }

        assertEquals("SUCCESS", JSONObject(results[0] as String).getString("status"))
        val uploaded = JSONObject(sdk.server.feedbacks().single())
        assertEquals("Tokyo", uploaded.getString("feedbackAddress"))
        assertEquals(139.7, uploaded.getDouble("langitude"), 1e-9)
        assertEquals(4, uploaded.getInt("internetQualityRate"))
        assertTrue(uploaded.getString("deviceId").isNotEmpty())
    }

    @Test
    fun feedbackAfterASpeedTestAnswersTheFeedbackAlone() {
        val netVelocity = module()
        netVelocity.startSpeedTest { results += "speed test" }
        sdk.await("the speed test result") { results.isNotEmpty() }
        netVelocity.submitFeedbackData("""{"qualityRate":4}""") { results += JSONObject(it[0] as String).getString("status") }
        sdk.await("the feedback answer") { results.size > 1 }
        assertEquals(listOf("speed test", "SUCCESS"), results)
    }
}
