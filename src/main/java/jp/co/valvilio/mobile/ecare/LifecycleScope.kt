/*
 * Binds a coroutine scope and a login-state broadcast receiver to the React Native host lifecycle
 * of the module's context. Construction registers this object as a lifecycle listener and
 * registers a LogStateReceiver. On host destroy the scope's job is cancelled and the listener
 * removed.
 */
package jp.co.valvilio.mobile.ecare

import android.content.IntentFilter

import androidx.core.content.ContextCompat

import com.facebook.react.bridge.LifecycleEventListener

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

class LifecycleScope(private val loginModule: MobileLoginSdkModule)
    : CoroutineScope, LifecycleEventListener {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings, and IO suits
     * blocking work.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.IO

    private val logStateReceiver = LogStateReceiver(loginModule)

    init {
        loginModule.reactContext.addLifecycleEventListener(this)
        registerToLogEvent()
    }

    private fun registerToLogEvent() {
        val filter = IntentFilter("jp.co.valvilio.sdtd.user.APP_LOGOUT").apply {
            addAction("jp.co.valvilio.sdtd.user.APP_LOGIN")
            addAction("com.valvilio.esd.sdk.events.user.easyid")
            // With a package scheme and this app's package name as authority, only intents
            // carrying such a data URI match.
            addDataScheme("package")
            addDataAuthority(loginModule.reactContext.packageName, null)
        }
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver.
        ContextCompat.registerReceiver(
            loginModule.reactContext,
            logStateReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    private fun unregisterFromLogEvent() {
        loginModule.reactContext.unregisterReceiver(logStateReceiver)
    }

    override fun onHostPause() {
    }

    override fun onHostResume() {
    }

    override fun onHostDestroy() {
        // Cancels every coroutine still running in this scope.
        coroutineContext.cancel()
        loginModule.reactContext.removeLifecycleEventListener(this)
    }
}
