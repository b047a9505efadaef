package com.welvador.passivesdk.service

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.welvador.SdkFixture
import com.welvador.link.callanalytics.service.PassiveService
import com.welvador.passivesdk.data.PassiveDataManager
import com.welvador.passivesdk.helper.manager.PassiveWorker
import com.welvador.passivesdk.preferences.SdkPreferences
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.UUID

/** Passive capture by the capture service and by the worker, and the sync of what was captured. */
@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    private val sdk = SdkFixture()
    private val app = sdk.app

    @After
    fun close() = sdk.close()

    private fun captured(): List<File> =
        PassiveDataManager.getInstance().getDataDirectory(app).walkTopDown().filter { it.isFile && it.length() > 0 }.toList()

    private fun network() {
        val passiveService = Robolectric.buildService(PassiveService::class.java).create().get()
        // Registering PassiveService's binder lets GlobalService's bind to it succeed under
        // Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, PassiveService::class.java), passiveService.onBind(null))
        SdkPreferences.getInstance(app).setPassiveMonitoring(true)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setNetworkOperator("44010")
            setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        }
    }

    @Test
    fun captureServiceWritesTheNetworkToTheDaysFile() {
        network()
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1.
        Robolectric.buildService(GlobalService::class.java, Intent().putExtra("from", "TEST")).create().startCommand(0, 1)
        sdk.await("the capture") { captured().isNotEmpty() }
        val lines = captured().single().readLines()
        assertTrue(lines[0].startsWith("capturedOn,networkType,mcc,mnc"))
        // The row carries LTE as 4G and the operator "44010" split into MCC 440 and MNC 10.
        assertTrue(lines[1], lines[1].contains(",4G,440,10,"))
    }

    @Test
    fun workerCapturesOnlyWhileMonitoringIsOn() {
        val worker = PassiveWorker(app, WorkerParameters(UUID.randomUUID(), Data.EMPTY))
        // With monitoring off, the worker still reports success but writes no file.
        assertTrue(worker.doWork() is ListenableWorker.Result.Success)
        assertTrue(captured().isEmpty())

        network()
        worker.doWork()
        sdk.await("the capture") { captured().isNotEmpty() }
    }

    @Test
    fun syncUploadsTheCapturedFilesAndRemovesThem() {
        network()
        Robolectric.buildService(GlobalService::class.java).create().startCommand(0, 1)
        sdk.await("the capture") { captured().isNotEmpty() }
        val file = captured().single()

        app.sendBroadcast(Intent("com.welvador.passivesdk.receiver.ACTION_SYNCDATA"))
        shadowOf(Looper.getMainLooper()).idle()
        // The wait ends when the captured file is gone; by then the server must hold exactly that
        // file.
        sdk.await("the upload") { !file.exists() }
        // Uploads are keyed by file name.
        assertEquals(file.name, sdk.server.uploads().keys.single())
        assertFalse(String(sdk.server.uploads().values.single()).isEmpty())
    }
}
