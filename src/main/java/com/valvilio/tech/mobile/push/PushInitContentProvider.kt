/*
 * Sets up the push SDK when the provider is created. It reads client credentials, a sender id, two
 * service domains and a logging flag from the app's manifest metadata, and uses default domains
 * when those are blank. It throws IllegalStateException when the credentials or the sender id are
 * missing. It then sets logging, calls PushManager.initialize with these values and the optional
 * mockTarget, and registers activity lifecycle callbacks. The data-access overrides do no work, so
 * the provider acts only as a startup hook.
 */
package com.valvilio.tech.mobile.push

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.text.TextUtils
import com.valvilio.tech.mobile.push.PushUtils.getBooleanMetaData
import com.valvilio.tech.mobile.push.PushUtils.getStringMetaData

/**
 * Reads the push credentials set in your manifest as metadata and initializes the SDK.
 *
 * @property mockTarget optional device target passed on to [PushManager.initialize].
 */
class PushInitContentProvider(private val mockTarget: PushDeviceTarget? = null) : ContentProvider() {

    /**
     * Any exception thrown here leaves provider creation unfinished, so a manifest missing the
     * required keys fails at startup.
     */
    override fun onCreate(): Boolean {
        val context = context
            ?: throw IllegalStateException("No application context found. PNP credentials cannot be retrieved!")

        val senderId: String? = getStringMetaData(context, GCM_SENDER_ID_KEY)
        val clientId: String? = getStringMetaData(context, PNP_CLIENT_ID_KEY)
        val clientSecret: String? = getStringMetaData(context, PNP_CLIENT_SECRET_KEY)
        var raeDomain: String? = getStringMetaData(context, RAE_DOMAIN_KEY)
        // TextUtils.isEmpty treats null and "" alike, and getStringMetaData trims the value, so a
        // value of only spaces also falls back to the default.
        if (TextUtils.isEmpty(raeDomain)) {
            raeDomain = RAE_DOMAIN_DEFAULT
        }
        var apicDomain: String? = getStringMetaData(context, APIC_DOMAIN_KEY)
        if (TextUtils.isEmpty(apicDomain)) {
            apicDomain = APIC_DOMAIN_DEFAULT
        }
        // Credentials are checked before the sender id, so when both are missing, the credentials
        // message is the one thrown.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            throw IllegalStateException(PNP_CREDENTIALS_EXCEPTION)
        }
        if (TextUtils.isEmpty(senderId)) {
            throw IllegalStateException(GCM_SENDER_EXCEPTION)
        }
        // getBooleanMetaData gives false for an absent key or an unreadable package, so logging
        // stays off unless the manifest sets it to true.
        val gcmLogging = getBooleanMetaData(context, GCM_LOGGING_KEY)
        PushManager.setLoggingEnabled(gcmLogging)
        // The earlier throws and defaults guarantee that none of these values is null here; the
        // check only narrows the types for the call.
        if (clientId != null && clientSecret != null && raeDomain != null && senderId != null && apicDomain != null) {
            PushManager.initialize(
                context,
                clientId,
                clientSecret,
                raeDomain,
                senderId,
                apicDomain,
                mockTarget
            )
        }
        // Runs after initialize, with the same context.
        val registrar = ActivityLifecycleObserver()
        registrar.registerCallbacks(context)
        return false
    }

    /**
     * query, getType, insert, delete and update ignore their arguments and return null or 0,
     * because the provider exposes no data.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    /**
     * Metadata keys, fallback domains and error messages used by onCreate; each message names the
     * manifest keys the app must declare.
     */
    companion object {
        private const val RAE_DOMAIN_DEFAULT = "https://app.sdkvendor.example"
        private const val APIC_DOMAIN_DEFAULT = "https://gateway-api.sdkvendor.example"
        private const val GCM_SENDER_ID_KEY = "com.valvilio.tech.mobile.push.GcmSenderId"
        private const val PNP_CLIENT_ID_KEY = "com.valvilio.tech.mobile.push.PnpClientId"
        private const val PNP_CLIENT_SECRET_KEY = "com.valvilio.tech.mobile.push.PnpClientSecret"
        private const val RAE_DOMAIN_KEY = "com.valvilio.tech.mobile.push.RaeDomain"
        private const val GCM_LOGGING_KEY = "com.valvilio.tech.mobile.push.Debug"
        private const val APIC_DOMAIN_KEY = "com.valvilio.tech.mobile.push.ApicDomain"
        private const val PNP_CREDENTIALS_EXCEPTION =
            "PNP credentials are invalid. Maybe you forgot to set com.valvilio.tech.mobile.push.PnpClientId and/or com.valvilio.tech.mobile.push.PnpClientSecret in your manifest as metadata?"
        private const val GCM_SENDER_EXCEPTION =
            "The GCM Sender ID is not set. Maybe you forgot to set com.valvilio.tech.mobile.push.GcmSenderId in your manifest as metadata?"
    }
}
