/*
 * Builds the analytics tracker from app manifest metadata and an optional bundled JSON asset
 * listing extra accounts. createTracker reads an AppMetadata snapshot, turns on debug logging,
 * resolves the endpoint and validates the primary account IDs. It then loads the extra accounts,
 * with repeats and the primary account removed, and passes everything to RatTracker.initialize. ID
 * checks log every non-positive value but throw only in a debuggable app, so other builds carry on
 * with the invalid IDs. A RatAccount's identity is its two IDs alone, which drives both the
 * de-duplication and the exclusion of the primary account.
 */
package com.valvilio.tech.mobile.analytics.rat

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.valvilio.tech.mobile.analytics.rat.RealRatTracker.RatConfig
import analytics.Analytics
import com.valvilio.tech.mobile.analytics.AnalyticsException
import com.valvilio.tech.mobile.analytics.RatTracker
import com.valvilio.tech.mobile.analytics.Tracker
import com.valvilio.tech.mobile.analytics.TrackerFactory
import com.google.gson.annotations.SerializedName as JsonName
import com.valvilio.tech.mobile.sdkutils.PreferencesUtil as PreferenceStore

/**
 * Create and configure the analytics tracker for Android.
 */
class RatTrackerFactory : TrackerFactory {
    private val logger = RatLogger()

    /**
     * Reads the debuggable flag once from the application info and checks both IDs; info only
     * names the documentation section in the error text.
     */
    private fun validateAccountIds(
        context: Context,
        accountId: Int,
        appId: Int,
        info: String
    ) {
        val isDebuggable = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        assertPositiveId(
            accountId,
            "Invalid, non-positive RAT account ID value $accountId \uD83D\uDE22\nSee $info section in https://docs.example/analytics/",
            isDebuggable
        )
        assertPositiveId(
            appId,
            "Invalid, non-positive RAT application ID value $appId \uD83D\uDE22\nSee $info section in  https://docs.example/analytics/",
            isDebuggable
        )
    }

    /**
     * Zero and negative IDs are logged as errors; only a debuggable app gets an
     * IllegalStateException, which loadNonDuplicateAccounts rethrows.
     */
    private fun assertPositiveId(id: Int, message: String, isDebuggable: Boolean) {
        if (id <= 0) {
            logger.error(message)
            if (isDebuggable) throw IllegalStateException(message)
        }
    }

    /**
     * The debug flags are set before anything else can log, and the primary account is validated
     * before the asset is read, so a bad manifest ID fails first in a debuggable app.
     */
    override fun createTracker(context: Context): Tracker {
        val manifest = AppMetadata(context)
        RatLogger.isDebug = manifest.isDebugLogEnabled
        logger.setDebug(manifest.isDebugLogEnabled)
        logger.setLogLevel(Log.ERROR)

        // isPublic is false here, so an empty manifest endpoint falls back to the production URL
        // instead of throwing.
        val endpoint = resolveEndpoint(manifest, false, "https://tracking.example/")

        // Hands the resolved endpoint to the preference store, along with a name built from the
        // package name plus ".rat.endpoint", before the tracker exists.
        PreferenceStore.putString(context, context.packageName + ".rat.endpoint", "default_endpoint", endpoint)

        val primaryAccount = createPrimaryAccount(context, manifest)

        val accounts = loadNonDuplicateAccounts(context, primaryAccount)

        val config = RatConfig(endpoint, primaryAccount, accounts)
        val tracker = RatTracker.initialize(context, config)
        // Absent metadata keys leave advertising ID tracking on and MNO tracking off.
        tracker.trackAdvertisingIdentifier(manifest.isAdvertisingIdTracked)
        tracker.trackMnoParams(manifest.isMnoParamsTracked)
        return tracker
    }

    /**
     * Load duplicate RAT accounts
     */
    fun loadNonDuplicateAccounts(context: Context, primaryAccount: RatAccount): MutableList<RatAccount> {
        try {
            val text = context.assets.open("rakuten-analytics.json").bufferedReader().use {
                it.readText()
            }
            val token = object : TypeToken<RatAnalyticsConfig>() {}.type
            // Gson returns null for empty input, which is replaced by a config with no accounts.
            val config = Gson().fromJson<RatAnalyticsConfig>(text, token) ?: RatAnalyticsConfig()
            // toSet removes repeats using the ID-only equality and keeps the first occurrence, so
            // entries with the same IDs but different nonDuplicatedEvents collapse into one. Every
            // remaining account is validated, even one equal to the primary. Example: [(1,2),
            // (1,2), (3,4)] with primary (1,2) gives [(3,4)].
            return config.ratDuplicateAccounts.toSet().filter { account ->
                validateAccountIds(
                    context,
                    account.accountId,
                    account.applicationId,
                    "Duplicate events across multiple RAT Accounts"
                )
                account != primaryAccount
            }.toMutableList()
        } catch (e: Exception) {
            // Malformed JSON becomes an IllegalArgumentException with format guidance, and an
            // IllegalStateException from ID validation passes through unchanged. Anything else,
            // such as a missing asset, is reported to the error handler if one is set and yields
            // an empty list.
            when (e) {
                is JsonSyntaxException -> throw IllegalArgumentException(
                    "Malformed JSON element.\nSee the required JSON" +
                        " format in `Duplicate events across multiple RAT Accounts` section in " +
                        "https://docs.example/analytics/",
                    e
                )
                is IllegalStateException -> throw e
                else -> {
                    Analytics.getErrorHandler()
                        ?.invoke(AnalyticsException("Load RAT Analytics config file failed.", e))
                    return mutableListOf<RatAccount>()
                }
            }
        }
    }

    /**
     * RAT endpoint calculation
     *
     * @return endpoint
     */
    fun resolveEndpoint(manifest: AppMetadata, isPublic: Boolean, prodUrl: String): String {
        // An empty value, which is also what a missing key yields, selects prodUrl unless isPublic
        // is true, in which case it throws; a non-empty value is returned without any format
        // check.
        val ratManifestValue = manifest.endpoint
        return if (ratManifestValue.isEmpty()) {
            if (isPublic) {
                throw IllegalArgumentException("RAT endpoint is required and was not set in build config.")
            } else {
                prodUrl
            }
        } else {
            ratManifestValue
        }
    }

    /**
     * Create RAT account
     *
     * @return RatAccount
     */
    fun createPrimaryAccount(context: Context, manifest: AppMetadata): RatAccount {
        // Absent keys read as 0, so a missing ID fails validation: a debuggable app throws,
        // otherwise the account is still created with 0.
        val accountId = manifest.accountId
        val applicationId = manifest.applicationId
        validateAccountIds(context, accountId, applicationId, "Requirements")
        return RatAccount(accountId, applicationId)
    }

    /**
     * data classes
     */
    data class RatAnalyticsConfig(
        @JsonName("ratDuplicateAccounts")
        val ratDuplicateAccounts: List<RatAccount> = emptyList()
    )

    data class RatAccount(
        @JsonName("ratAccountIdentifier")
        val accountId: Int,
        @JsonName("ratAppIdentifier")
        val applicationId: Int,
        @JsonName("ratNonDuplicatedEventsList")
        val nonDuplicatedEvents: Set<String> = mutableSetOf()
    ) {
        /**
         * nonDuplicatedEvents is ignored, so two accounts with the same IDs are equal whatever
         * their event sets.
         */
        override fun equals(other: Any?): Boolean {
            return other != null && other is RatAccount &&
                accountId == other.accountId &&
                applicationId == other.applicationId
        }

        /**
         * Uses only the IDs to stay consistent with equals; for example, (1, 2) hashes to 31 * 1 +
         * 2 = 33.
         */
        override fun hashCode(): Int {
            var result = accountId
            result = 31 * result + applicationId
            return result
        }
    }

    /**
     * AppMetadata class provides access to metadata from the app's manifest.
     */
    class AppMetadata(context: Context) {
        /**
         * API 33 and above use the flags overload. A null metaData is replaced by an empty Bundle,
         * so every getter falls back to its default, and the getters re-read this Bundle on each
         * access.
         */
        private val metadata = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong())
            ).metaData ?: Bundle()
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            ).metaData ?: Bundle()
        }

        /**
         * RAT account ID defined at AndroidManifest.xml
         *
         * @return `Integer` RAT Account ID
         */
        val accountId: Int get() = metadata.getInt("com.valvilio.tech.mobile.analytics.RATAccountId", 0)

        /**
         * RAT application ID defined at AndroidManifest.xml
         *
         * @return `Integer` RAT Application ID
         */
        val applicationId: Int get() = metadata.getInt("com.valvilio.tech.mobile.analytics.RATApplicationId", 0)

        /**
         * Enable debug log in `logcat`
         *
         * @return boolean
         */
        val isDebugLogEnabled: Boolean
            get() = metadata.getBoolean("com.valvilio.tech.mobile.analytics.EnableDebugLog", false)

        /**
         * RAT endpoint defined at AndroidManifest.xml
         *
         * @return `String` RAT endpoint URL
         */
        val endpoint: String get() = metadata.getString("com.valvilio.tech.mobile.analytics.RATEndpoint", "")

        /**
         * Enable/disable ad_id param tracking
         *
         * @return boolean
         */
        val isAdvertisingIdTracked: Boolean
            get() = metadata.getBoolean("com.valvilio.tech.mobile.analytics.TrackAdvertisingId", true)

        /**
         * Enable/disable tracking of MNO specific params
         *
         * @return boolean
         */
        val isMnoParamsTracked: Boolean
            get() = metadata.getBoolean("com.valvilio.tech.mobile.analytics.TrackMnoParams", false)
    }
}
