/*
 * Static helpers for the analytics module: reading an intent's target class, discovering
 * TrackerFactory implementations, registering a broadcast receiver, and reading the app's
 * ApplicationInfo with meta-data. Discovery runs from discoverTrackerFactories through
 * loadFactoryNames, which reads a comma-separated "factories" entry from the analytics.properties
 * resource, then through instantiateTrackerFactory for each name. Failures in this chain turn into
 * an empty list or a skipped entry rather than an exception.
 */
package com.valvilio.tech.mobile.analytics

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import java.io.IOException
import java.util.Properties

internal object Util {

    /**
     * An intent without an explicit component yields an empty string.
     */
    fun readIntentTargetClassName(intent: Intent): String {
        val component = intent.component
        return component?.className ?: ""
    }

    fun discoverTrackerFactories(loader: ClassLoader): Collection<TrackerFactory> {
        // Duplicate factories collapse only if TrackerFactory implements equals, so listing the
        // same name twice otherwise gives two instances.
        val factories = HashSet<TrackerFactory>()
        val factoryNames = loadFactoryNames(loader)
        // Names are not trimmed: "a.B, c.D" yields " c.D", which fails to load and is skipped
        // silently.
        for (name in factoryNames) {
            val factory = instantiateTrackerFactory(loader, name)
            factory?.let { factories.add(it) }
        }
        return factories
    }

    /**
     * Registers a broadcast receiver for events pushed from the SDK.
     *
     * @param context the app context
     * @param receiver the receiver to register
     * @param filter the filter of events to receive
     */
    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated(message = "Support for LocalBroadcastManager will be removed. " +
        "Apps should use {@link Event} instead.")
    fun registerBroadcastReceiver(
        context: Context,
        receiver: BroadcastReceiver,
        filter: IntentFilter
    ) {
        // Registration happens only when LocalBroadcastManager is on the classpath; otherwise the
        // call does nothing.
        if (hasClass("androidx.localbroadcastmanager.content.LocalBroadcastManager")) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(receiver, filter)
        } else if (hasClass("androidx.localbroadcastmanager.content.LocalBroadcastManager")) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(receiver, filter)
        }
    }

    fun applicationInfo(context: Context): ApplicationInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        }

    private fun hasClass(className: String): Boolean =
        try {
            // Class.forName also initializes the class.
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }

    /**
     * Load the TrackerFactory names from the analytics.properties resource.
     */
    private fun loadFactoryNames(loader: ClassLoader): List<String> {
        var factoryNames = emptyList<String>()
        try {
            val input = loader.getResourceAsStream("analytics.properties")
            val properties = Properties()
            // A missing resource leaves properties empty, so the "" default applies and an empty
            // list is returned.
            input?.run {
                properties.load(this)
                close()
            }
            val factoryClass = properties.getProperty("factories", "")
            if (factoryClass.isNullOrEmpty()) { return emptyList() }

            factoryNames = factoryClass.split(",")
        } catch (e: IOException) {
            val logger = AnalyticsLogger()
            logger.debug(e, "Failed to load factory names")
            RealAnalyticsManager.errorCallback?.invoke(
                AnalyticsException("Failed to load factory names", e)
            )
        }
        return factoryNames
    }

    private fun instantiateTrackerFactory(loader: ClassLoader, name: String): TrackerFactory? =
        try {
            val factoryClass = loader.loadClass(name)
            // This needs an accessible no-arg constructor. Only the four caught exception types
            // map to null, and any other exception propagates.
            val factory = factoryClass.newInstance()
            // A class that loads but is not a TrackerFactory yields null.
            if (factory is TrackerFactory) {
                factory
            } else null
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: ClassCastException) {
            null
        } catch (e: IllegalAccessException) {
            null
        } catch (e: InstantiationException) {
            null
        }
}
