package com.welvador

import android.Manifest
import android.app.Application
import com.welvador.backend.MeasurementServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import testing.idleUntil

/**
 * A fresh SDK for each test: the SDK's singletons keep the first application they see, and
 * Robolectric gives each test a new one, so they are cleared; the replacement server runs and
 * the SDK's settings point at it.
 */
class SdkFixture(permissions: Boolean = true) {
    val app: Application = RuntimeEnvironment.getApplication()
    val server = MeasurementServer()
    private val out = ByteArrayOutputStream()
    private val console = System.out

    init {
        // Each class's static "instance" is cleared; a class without that field throws here, so
        // the list has to match the SDK's singletons.
        listOf(
            "com.welvador.passivesdk.preferences.SdkPreferences", "com.welvador.passivesdk.core.CsvDataStore",
            "com.welvador.passivesdk.db.SdkConfigurationStore", "com.welvador.passivesdk.db.DatabaseController",
            "com.welvador.passivesdk.db.DatabaseProvider", "com.welvador.passivesdk.registration.ReasonRecorder",
            "com.welvador.passivesdk.core.GlobalActionHandler", "com.welvador.passivesdk.core.CaptureManager",
            "com.welvador.passivesdk.core.PassiveManager", "com.welvador.passivesdk.core.PassiveJobScheduler",
            "com.welvador.passivesdk.core.sync.DataSyncScheduler", "com.welvador.passivesdk.location.LocationProvider",
            "com.welvador.passivesdk.data.PassiveDataManager", "feedback.FeedbackController", "speedtest.SpeedTestController",
            "registry.CallbackRegistry", "scheduler.ServiceScheduler", "common.AppContextHolder",
            "com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper", "com.welvador.callback.CommonServiceBinder",
            "com.welvador.passivesdk.db.CallDetailDBHelper", "androidx.work.WorkManager",
        ).forEach { name ->
            Class.forName(name).getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        // A fixture built with false runs the SDK without phone-state and location access.
        if (permissions) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION)
        }
        // Written before any SDK call, so the first read already sees the local server.
        pointAt(app, server)
        // Captured after setup; autoflush makes each printed line visible to printed() at once.
        System.setOut(PrintStream(out, true))
    }

    /** What the React host stand-in printed (events among it). */
    fun printed(): String = out.toString()

    /** Idles the main looper until the condition holds (30 s at most: the whole suite runs two JVMs at once). */
    fun await(what: String, condition: () -> Boolean) = idleUntil(what, condition)

    fun close() {
        // Restored first, so later output goes to the console and not this buffer.
        System.setOut(console)
        server.stop()
    }

    companion object {
        /** Points the SDK's settings (SdkPreferences) at [server]; the start does the same. */
        fun pointAt(app: Application, server: MeasurementServer) {
            // commit() writes before returning, unlike apply().
            app.getSharedPreferences("PassiveSdk_Preferences", 0).edit()
                .putString("BASE_URL", server.url()).putString("UPLOAD_BASE_URL", server.url())
                .putString("OPERATOR_CONFIG_URL", server.url() + "operator-config.xml").commit()
        }
    }
}
