/*
 * Keeps a Custom Tabs service connection to the chosen browser while the activity is resumed, and
 * builds tab intents that reuse a warmed-up session once one is ready. onResume binds, onPause
 * unbinds, and service callbacks set or clear the client. A tab can still be built without a
 * connection, just with a null session.
 */
package r10.one.auth.internal.browser

import android.content.ComponentName
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

class CustomTabManager(
    private val activity: FragmentActivity,
    private val browserDescriptor: BrowserDescriptor?
) : LifecycleObserver, DefaultLifecycleObserver {

    private var connection: CustomTabsServiceConnection? = null
    private var tabsClient: CustomTabsClient? = null

    init {
        // Posted to the main looper because lifecycle observers must be added on the main thread,
        // so registration happens only after construction returns.
        Handler(Looper.getMainLooper()).post { activity.lifecycle.addObserver(this) }
    }

    private fun bindCustomTabsService() {
        // Skips binding while a client is connected; with a null descriptor the connection is
        // stored but nothing is bound.
        if (tabsClient == null) {
            val connection = object : CustomTabsServiceConnection() {

                override fun onCustomTabsServiceConnected(
                    name: ComponentName, client: CustomTabsClient
                ) {
                    client.warmup(0)
                    tabsClient = client
                }

                override fun onServiceDisconnected(name: ComponentName) {
                    tabsClient = null
                }
            }
            this.connection = connection
            browserDescriptor?.let {
                packageName ->
                CustomTabsClient.bindCustomTabsService(
                    activity, packageName.packageName, connection
                )
            }
        }
    }

    /**
     * Prefetches the first URI and passes the rest as further likely URLs; returns null until the
     * service has connected.
     */
    private fun createSession(vararg possibleUris: Uri): CustomTabsSession? =
        tabsClient?.newSession(null)?.also { customTabsSession ->
            if (possibleUris.isNotEmpty()) {
                customTabsSession.mayLaunchUrl(
                    possibleUris[0],
                    null,
                    toCustomTabUriBundle(possibleUris, 1)
                )
            }
        }

    private fun unbindCustomTabsService() {
        connection?.let {
            connection = null
            tabsClient = null
            try {
                // Unbinding a connection that was never bound throws IllegalArgumentException,
                // which is ignored.
                activity.unbindService(it)
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    fun createTabBuilder(vararg possibleUris: Uri) =
        CustomTabsIntent.Builder(createSession(*possibleUris))

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        unbindCustomTabsService()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        bindCustomTabsService()
    }
}
