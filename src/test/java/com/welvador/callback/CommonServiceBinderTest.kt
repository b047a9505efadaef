package com.welvador.callback

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.welvador.SdkFixture
import com.welvador.feedback.service.DataCollectionService
import ipc.DataCollectionCallbackHost
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The bound result relay: what the service sends reaches the callback of the caller that bound it. */
@RunWith(RobolectricTestRunner::class)
class CommonServiceBinderTest {
    private val sdk = SdkFixture()
    private val received = mutableListOf<String>()

    @After
    fun close() = sdk.close()

    @Test
    fun serviceRelaysStatusPerSecondValuesAndResultToTheBoundCaller() {
        val service = Robolectric.buildService(DataCollectionService::class.java).create().get()
        val binder = service.onBind(Intent()) as DataCollectionCallbackHost.DataCollectionCallbackListener
        // Binding to DataCollectionService returns this binder, so the relay and the test share
        // one service.
        shadowOf(sdk.app).setComponentNameAndServiceForBindService(ComponentName(sdk.app, DataCollectionService::class.java), binder)
        CommonServiceBinder.getInstance(sdk.app).doBindService(sdk.app, object : DataCollectionCallBack {
            override fun onResponse(response: String) { received += "response $response" }
            override fun onResult(result: String) { received += "result $result" }
            override fun onResultPerSecond(resultPerSecond: String) { received += "perSecond $resultPerSecond" }
            override fun onSpeedTestStatus(status: String, percentage: Int) { received += "status $status $percentage" }
            override fun responseInCaseOfRetryMechanism(responseCodes: List<String>) {}
        })
        // The connection arrives on the main looper; idling completes the bind before anything is
        // sent.
        shadowOf(Looper.getMainLooper()).idle()

        binder.sendStatusToParentApp("DOWNLOAD", 50)
        binder.sendCallbackMessage("""{"dlValue":12.5}""")
        binder.sendResult("FAILED", "Server unreachable", "503")
        // Status and per-second values arrive in send order, ahead of the result.
        assertEquals(listOf("status DOWNLOAD 50", "perSecond {\"dlValue\":12.5}"), received.take(2))
        // A failed result reaches onResponse as JSON, with the reason and the code under "reason"
        // and "exception".
        val result = JSONObject(received[2].removePrefix("response "))
        assertEquals("Server unreachable", result.getString("reason"))
        assertEquals("503", result.getString("exception"))
    }
}
