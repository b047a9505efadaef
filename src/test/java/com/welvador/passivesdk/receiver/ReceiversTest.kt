package com.welvador.passivesdk.receiver

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import com.welvador.SdkFixture
import com.welvador.passivesdk.preferences.SdkPreferences
import com.welvador.passivesdk.service.GlobalService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The manifest receivers, reached by the broadcasts that Android sends them. */
@RunWith(RobolectricTestRunner::class)
class ReceiversTest {
    private val sdk = SdkFixture()
    private val app = sdk.app
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @After
    fun close() = sdk.close()

    /**
     * Both flags are needed for receivers to act; the test that sets only the first expects no
     * alarm.
     */
    private fun monitoringOn() {
        SdkPreferences.getInstance(app).setPassiveMonitoring(true)
        SdkPreferences.getInstance(app).setServiceStarterReceived(true)
    }

    private fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        // Receivers run on the main looper, so it is idled to deliver the broadcast before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bootSchedulesTheAlarmWhoseBroadcastStartsCapture() {
        monitoringOn()
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        val alarm = alarms.nextScheduledAlarm!!
        // The alarm's PendingIntent holds the broadcast that capture depends on, and it is sent
        // again by hand below.
        val alarmIntent = shadowOf(alarm.operation).savedIntent
        assertEquals(AlarmBroadcast::class.java.name, alarmIntent.component!!.className)

        broadcast(alarmIntent)
        // The service start comes after a delay, and six seconds of main-looper time covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(GlobalService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun anUpdateOfTheApplicationReschedulesCapture() {
        monitoringOn()
        broadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED))
        assertNotNull(alarms.nextScheduledAlarm)
        // Replacing the package also sends the version-update action, besides scheduling the alarm
        // again.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "com.welvador.GlobalService.Version.UpdatedVersionAvailable" })
    }

    @Test
    fun nothingStartsBeforeTheParentApplicationHasStartedTheSdk() {
        SdkPreferences.getInstance(app).setPassiveMonitoring(true)
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNull(alarms.nextScheduledAlarm)
    }

    @Test
    fun internationalRoamingStopsCapture() {
        monitoringOn()
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            // Roaming with a network country that differs from the SIM country is the case
            // expected to stop capture.
            setIsNetworkRoaming(true)
            setNetworkCountryIso("us")
            setSimCountryIso("jp")
        }
        // The user-present broadcast is what makes the receivers check roaming here.
        broadcast(Intent(Intent.ACTION_USER_PRESENT))
        assertNull(alarms.nextScheduledAlarm)
        assertEquals(GlobalService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun remoteControlStartsAndStopsPassive() {
        broadcast(Intent("com.welvador.passivesdk.receiver.ACTION_START_PASSIVE"))
        assertTrue(SdkPreferences.getInstance(app).isPassiveMonitoring)
        // Registration finishes off the main looper, so the client id is polled for rather than
        // asserted at once.
        sdk.await("the registration") { SdkPreferences.getInstance(app).getClientId(app) != null }

        broadcast(Intent("com.welvador.passivesdk.receiver.ACTION_STOP_PASSIVE"))
        assertFalse(SdkPreferences.getInstance(app).isPassiveMonitoring)
        // Stopping clears the scheduled alarm as well as the flag.
        assertNull(alarms.nextScheduledAlarm)
    }
}
