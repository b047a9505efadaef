package com.lorbevia.rktn.bss.netvelocity

import android.location.Location
import android.location.LocationManager
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ViewManager
import com.welvador.SdkFixture
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** RNNetVelocity reached through the React host stand-in, as JS reaches it. */
@RunWith(RobolectricTestRunner::class)
class RNNetVelocityModuleTest {
    private val sdk = SdkFixture()
    private val outcomes = mutableListOf<Any?>()
    /**
     * One promise is shared by every call. A resolve appends its first argument and a reject
     * appends "reject", so the list holds the outcomes in the order they settled.
     */
    private val promise = PromiseImpl({ outcomes += it[0] }, { outcomes += "reject" })

    /**
     * Each call builds a new React instance with only RNNetVelocity in it.
     */
    private fun module(): RNNetVelocityModule {
        val manager = ReactInstanceManager(sdk.app, {
            listOf(object : ReactPackage {
                override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> = listOf(RNNetVelocityModule(context))
                override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
            })
        }, "index")
        manager.createReactContextInBackground()
        return manager.getModule("RNNetVelocity") as RNNetVelocityModule
    }

    @After
    fun close() = sdk.close()

    @Test
    fun speedTestEmitsItsStepsAndResultThenTheResultIsKept() {
        val rn = module()
        rn.startSpeedTest()
        sdk.await("the result event") { sdk.printed().contains("downloadSpeed") }
        // Collects the executionStep of every status event in the order it was printed.
        val steps = Regex("< event EventSpeedTestStatus \\{\"executionStep\":\"(\\w+)\"}").findAll(sdk.printed()).map { it.groupValues[1] }.toList()
        assertEquals(listOf("STARTED", "LATENCY", "DOWNLOAD", "UPLOAD", "COMPLETED"), steps)

        // Read without waiting: the kept result is expected to settle the promise within the call.
        rn.getLastSpeedTestResult(promise)
        val last = outcomes.single() as ReadableMap
        assertTrue(last.getDouble("downloadSpeed") > 0 && last.getDouble("uploadSpeed") > 0)
    }

    @Test
    fun dataCollectionAndFeedbackWithTheLocationSettleTheirPromises() {
        // The location is set before the module exists, so the feedback upload can carry it.
        shadowOf(sdk.app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
            setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Location(LocationManager.NETWORK_PROVIDER).apply {
                latitude = 35.68
                longitude = 139.76
            })
        }
        val rn = module()
        rn.startDataCollection(promise)
        rn.uploadFeedbackData("""{"notes":"slow"}""", promise)
        // startDataCollection resolves with null, and the feedback upload resolves with a map,
        // which makes two outcomes.
        sdk.await("the feedback answer") { outcomes.size == 2 }
        assertEquals("SUCCESS", (outcomes[1] as ReadableMap).getString("status"))
        rn.stopDataCollection(promise)
        // stopDataCollection settles within the call, which gives the order start (null), feedback
        // (map), stop (null).
        assertEquals(listOf(null, outcomes[1], null), outcomes)
        val uploaded = JSONObject(sdk.server.feedbacks().single())
        assertEquals("slow", uploaded.getString("notes"))
        assertEquals(35.68, uploaded.getDouble("latitude"), 1e-9)
    }
}
