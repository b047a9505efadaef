/*
 * Gathers small Android helpers that the analytics code uses. It finds tracker factory classes
 * named in a classpath properties file and instantiates them by reflection. It reads the app's own
 * ApplicationInfo with meta-data, using the API 33 flags overload where available. It extracts an
 * intent's target class name and registers local broadcast receivers only when
 * LocalBroadcastManager is on the classpath. Every method is stateless.
 */
package analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.IOException
import java.util.Properties

object AppHelper {
    /**
     * Reports whether the class can be loaded by name; a missing class yields false instead of an
     * exception.
     */
    private fun isClassPresent(name: String): Boolean {
        try {
            Class.forName(name)
            return true
        } catch (_: ClassNotFoundException) {
            return false
        }
    }

    /**
     * Needs a public no-argument constructor. Returns null when the class is missing,
     * inaccessible, cannot be instantiated, or is not a TrackerFactory; only those four exceptions
     * are swallowed.
     */
    private fun instantiateFactory(loader: ClassLoader, name: String): TrackerFactory? {
        try {
            val factory = loader.loadClass(name).newInstance()
            return if (factory is TrackerFactory) {
                factory
            } else {
                null
            }
        } catch (_: ClassNotFoundException) {
        } catch (_: ClassCastException) {
        } catch (_: IllegalAccessException) {
        } catch (_: InstantiationException) {
        }

        return null
    }

    /**
     * Reads the "factories" key from the analytics.properties resource. A missing resource or
     * empty key gives an empty list. For "a.F1,b.F2" the result is ["a.F1", "b.F2"]; names are not
     * trimmed.
     */
    private fun loadFactoryNames(loader: ClassLoader): List<String> {
        try {
            val inputStream = loader.getResourceAsStream("analytics.properties")
            val props = Properties()

            if (inputStream != null) {
                props.load(inputStream)
                inputStream.close()
            }

            val factoriesStr = props.getProperty("factories", "")
            return if (factoriesStr != null && factoriesStr.isNotEmpty()) {
                factoriesStr.split(",")
            } else emptyList()
        } catch (e: IOException) {
            // A read failure is logged and passed to the event callback, and then no factories are
            // loaded.
            AnalyticsLogger().log(e, "Failed to load factory names")
            EventTrackerImpl.getEventCallback()?.invoke(AnalyticsException("Failed to load factory names", e))
            return emptyList()
        }
    }

    /**
     * Uses the API 33+ overload that takes ApplicationInfoFlags, and the deprecated int-flags
     * overload below that, both asking for GET_META_DATA.
     */
    fun getApplicationInfo(context: Context): ApplicationInfo {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        }
    }

    /**
     * Names that fail to instantiate are skipped silently. The HashSet collapses duplicates only
     * when the factory instances compare equal.
     */
    fun loadFactories(loader: ClassLoader): Collection<TrackerFactory> {
        val results = HashSet<TrackerFactory>()
        val factoryNames = loadFactoryNames(loader)

        factoryNames.forEach {
            instantiateFactory(loader, it)?.let {
                results.add(it)
            }
        }

        return results
    }

    /**
     * Returns an empty string when the intent has no explicit component.
     */
    fun getComponentClassName(intent: Intent): String {
        return intent.component?.className ?: ""
    }

    /**
     * Registers only when LocalBroadcastManager is found at runtime; otherwise the receiver is not
     * registered and no error is raised.
     */
    fun registerLocalReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter) {
        when {
            isClassPresent("androidx.localbroadcastmanager.content.LocalBroadcastManager") -> LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
            isClassPresent("androidx.localbroadcastmanager.content.LocalBroadcastManager") -> LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        }
    }
}
