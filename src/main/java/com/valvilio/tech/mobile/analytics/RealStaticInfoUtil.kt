/*
 * Builds SDK version information from string resources named after each module plus a `__version`
 * suffix in the app's package. getSdkInfo uses the single `sdk` version when it resolves and
 * otherwise joins every listed module whose version resolves, while getSdkInfoMap returns those
 * per-module versions as a map. A module whose lookup throws is logged, reported to the error
 * callback and left out.
 */
package com.valvilio.tech.mobile.analytics

import android.content.Context

/**
 * Utility functionality to generate static SDK information.
 */
object RealStaticInfoUtil {

    /**
     * MODULE_SDK is not in KEYS; getSdkInfo checks it on its own before falling back to the list.
     * The order of KEYS sets the order of entries in the joined string.
     */
    internal object SdkInfoKey {
        const val MODULE_SDK = "sdk"
        private const val MODULE_ANALYTICS = "analytics"
        private const val MODULE_PUSH = "push"
        private const val MODULE_IAM = "inappmessaging"
        private const val MODULE_SDK_UTILS = "sdk_utils"
        private const val MODULE_ANALYTICS_CORE = "analytics_core"
        private const val MODULE_ANALYTICS_RAT = "analytics_rat"
        val KEYS = arrayOf<String>(
                MODULE_ANALYTICS,
                MODULE_ANALYTICS_CORE, MODULE_ANALYTICS_RAT, MODULE_PUSH,
                 MODULE_IAM,
                MODULE_SDK_UTILS
        )
    }

    /**
     * Gets the SDK information as HTTP `User-Agent` syntax.
     * Uses the version of the `sdk` module if available, otherwise lists the versions of the
     * available modules, e.g. `analytics/<version>; push/<version>`.
     */
    fun getSdkInfo(context: Context): String {
        var userAgent = ""
        getModuleVersion(context, SdkInfoKey.MODULE_SDK)?.let {
            userAgent = "${SdkInfoKey.MODULE_SDK}/$it"
        } ?: run {
            val sdkInfo = StringBuilder()
            SdkInfoKey.KEYS.forEach {
                appendSdkModuleVersion(context, sdkInfo, it)
            }
            userAgent = sdkInfo.toString()
        }
        return userAgent
    }

    private fun appendSdkModuleVersion(sdkContext: Context, sdkInfo: StringBuilder, moduleId: String) {
        getModuleVersion(sdkContext, moduleId)?.let {
            // A separator is added only before the second and later entries, so there is none at
            // the start of the string.
            if (sdkInfo.isNotEmpty()) {
                sdkInfo.append("; ")
            }
            sdkInfo.append(moduleId).append('/').append(it)
        }
    }

    /**
     * Gets the versions of the available SDK modules, keyed by module id.
     */
    fun getSdkInfoMap(context: Context): HashMap<String, Any> {
        val payload = HashMap<String, Any>()
        SdkInfoKey.KEYS.forEach { key ->
            getModuleVersion(context, key)?.let {
                payload[key] = it
            }
        }
        return payload
    }

    /**
     * For name "push", the code looks up the string resource "push__version".
     */
    private fun getModuleVersion(context: Context, name: String): String? = try {
        val identifier =
                context.resources.getIdentifier(name + "__version", "string", context.packageName)
        context.getString(identifier)
    } catch (exception: Exception) {
        val log = AnalyticsLogger()
        log.debug(exception, "Failed to get module version")
        RealAnalyticsManager.errorCallback?.invoke(
                AnalyticsException(
                        "Failed to get module version",
                        exception
                )
        )
        // Callers treat null as "module absent" and skip it.
        null
    }
}
