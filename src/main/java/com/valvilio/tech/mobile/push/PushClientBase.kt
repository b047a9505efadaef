/*
 * Shared base for a push-notification client: it keeps a private SharedPreferences cache, the
 * Firebase token and the ids needed to register, while subclasses supply the server calls for
 * registration, history, unread counts, filters and read state. initialize must run before any
 * other method, because it sets the lateinit context, cache and Firebase fields. The Firebase
 * token reaches the cache through fetchFcmToken and is read back with getFcmToken. Registration
 * checks compare the cached user id and the hashed token with the last registered values.
 * fetchRpCookies stores a cookie and can then trigger the three-argument register overload.
 */
package com.valvilio.tech.mobile.push

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.valvilio.tech.mobile.push.model.FilterType
import com.valvilio.tech.mobile.push.model.HistoryData
import com.valvilio.tech.mobile.push.model.RegistrationModel
import com.valvilio.tech.mobile.sdkutils.StringExtension
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.concurrent.Future

abstract class PushClientBase {
    private lateinit var pnpCache: SharedPreferences
    private lateinit var context: Context
    private lateinit var firebaseMessaging: FirebaseMessaging

    internal var registrationModel: RegistrationModel? = null

    /**
     * The log tag is taken from PushManager's simple name, not from this class or its subclass.
     */
    internal val log = PushLogger(PushManager::class.java.simpleName)

    private lateinit var gcmSenderId: String
    private var pnpClientId: String? = null
    /**
     * Defaults to true, and initialize replaces it only when the cache already holds a saved
     * value.
     */
    internal var isOptimizeRegistrationRequests = true
    /**
     * Set while a token request is in flight. The complete listener clears it on both success and
     * failure, so a failed fetch does not block later ones.
     */
    private var isFetchingFcmToken = false

    internal fun initialize(context: Context, firebaseMessaging: FirebaseMessaging,
                            gcmSenderId: String, pnpClientId: String) {
        this.context = context
        // Each app gets its own private cache file named after its package plus ".push".
        this.pnpCache = context.getSharedPreferences("${context.packageName}.push", Context.MODE_PRIVATE)
        this.gcmSenderId = gcmSenderId
        this.firebaseMessaging = firebaseMessaging
        this.pnpClientId = pnpClientId

        // The contains check is needed because getBoolean returns false for a missing key, which
        // would turn the default true into false on first run.
        if (isCacheExist(CacheKey.IS_OPTIMIZE_REG_REQ)) {
            isOptimizeRegistrationRequests = getBoolean(CacheKey.IS_OPTIMIZE_REG_REQ)
        }
    }

    internal fun putString(key: String, value: String?) {
        // apply writes in the background. A null value removes the key, as SharedPreferences does
        // for putString with null.
        pnpCache.edit()?.putString(key, value)?.apply()
    }

    internal fun getString(key: String): String? {
        return pnpCache.getString(key, null)
    }

    internal fun getBoolean(key: String): Boolean {
        return pnpCache.getBoolean(key, false)
    }

    internal fun putBoolean(key: String, value: Boolean) {
        pnpCache.edit().putBoolean(key, value).apply()
    }

    /**
     * With hashing on, the stored previous id is returned as is. Otherwise it is computed again
     * from the registered token.
     */
    internal fun getPreviousId(registeredFcmToken: String): String? {
        return if (getBoolean(CacheKey.IS_HASH_ENABLED))
            getString(CacheKey.PREVIOUS_DEVICE_ID) else previousDeviceId(registeredFcmToken)
    }

    internal fun isCacheExist(key: String): Boolean {
        return pnpCache.contains(key)
    }

    internal fun areAppNotificationsEnabled(): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Tokens are compared and stored in this form, so toggling IS_HASH_ENABLED changes what
     * isDeviceRegistered matches against.
     */
    internal fun getHash(token: String): String {
        return if (getBoolean(CacheKey.IS_HASH_ENABLED)) StringExtension.getSha256HashData(token) else token
    }

    @Throws(IOException::class)
    internal fun getFcmToken(): String {
        // Reads only the cache and never contacts Firebase. It returns an empty string until
        // fetchFcmToken has stored a token.
        return getString(CacheKey.CURRENT_FCM_TOKEN) ?: ""
    }

    internal fun isDeviceRegistered(
        userId: String?,
        currentFcmToken: String,
        registeredFcmToken: String?
    ): Boolean {
        // TextUtils.equals counts two nulls as equal, so a null userId matches when no user id was
        // cached. The stored token must be in the form getHash gives, or this never matches.
        return TextUtils.equals(userId, getString(CacheKey.LAST_REGISTERED_USER_ID))
                && TextUtils.equals(registeredFcmToken, getHash(currentFcmToken))
    }

    internal fun fetchFcmToken() {
        // A call made while a fetch is pending returns at once instead of starting a second
        // request.
        if (isFetchingFcmToken) return
        isFetchingFcmToken = true
        firebaseMessaging.token
            .addOnSuccessListener {
                // Only a successful fetch updates the cache. On failure the previously cached
                // token stays.
                putString(CacheKey.CURRENT_FCM_TOKEN, it)
            }
            .addOnCompleteListener {
                isFetchingFcmToken = false
            }
    }

    internal fun fetchRpCookies(
        pushDeviceTarget: PushDeviceTarget
    ) {
        // The listener is attached before fetchRpCookie is called, so the completion has somewhere
        // to go.
        pushDeviceTarget.rpCookieFetchListener = object : PushDeviceTarget.RpCookieFetchListener {
            override fun onFetchComplete(rpCookie: String?) {
                // The work runs through PushUtil.executeTask, followed by a debug log on success
                // or an error log if it throws.
                PushUtil.executeTask(fun() {
                    val fcmToken = getFcmToken()
                    // The cookie is stored even when null, which clears any earlier cookie.
                    putString(CacheKey.REGISTERED_RP_COOKIE, rpCookie)
                    // Re-registers only a device already registered for the cached user and token,
                    // and only when a cookie came back, so the server record is updated with
                    // it.
                    if (isDeviceRegistered(
                            getString(CacheKey.LAST_REGISTERED_USER_ID), fcmToken,
                            getString(CacheKey.REGISTERED_FCM_TOKEN)
                        ) && rpCookie != null
                    ) {
                        // The listeners are null, so the outcome of this re-registration is seen
                        // only through the task logs above.
                        register(fcmToken, null, null)
                    }
                }, {
                    log.debug("Successfully checked device registration")
                }, {
                    log.error(it, "Error while checking registration")
                })
            }

        }
        pushDeviceTarget.fetchRpCookie()
    }

    /**
     * Parameterless form of the check, left to subclasses; the three-argument helper above does
     * the cache comparison.
     */
    internal abstract fun isDeviceRegistered(): Boolean

    internal abstract fun setRegistrationRequestsOptimization(
        optimizeRegistrationRequests: Boolean
    )

    internal abstract fun reInitializePnpCredentials(pnpClientSecret: String, domain: String)

    /**
     * The register overloads differ in whether a userId is passed and whether the listeners may be
     * null. Each returns a Future of the registration id.
     */
    internal abstract fun register(
        token: String,
        options: Map<String, Any?>?,
        listener: (registrationId: String?) -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<String?>

    internal abstract fun register(
        token: String,
        userId: String?,
        options: Map<String, Any?>?,
        listener: (registrationId: String?) -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<String?>

    internal abstract fun register(
        token: String,
        listener: ((registrationId: String?) -> Unit)?,
        errorListener: ((ex: Exception) -> Unit)?
    ): Future<String?>

    internal abstract fun unregister(
        token: String,
        listener: () -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<Void?>

    internal abstract fun getPushedHistory(
        token: String,
        limit: Int?,
        page: Int?,
        pushType: String,
        registerDateStart: Date,
        registerDateEnd: Date,
        listener: (history: List<HistoryData>?) -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<List<HistoryData>?>

    internal abstract fun getPushedHistory(
        token: String,
        listener: (history: List<HistoryData>?) -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<List<HistoryData>?>

    internal abstract fun getUnreadCount(
        token: String,
        pushType: String,
        listener: (count: Int?) -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<Int?>

    internal abstract fun getUnreadCount(
        token: String,
        listener: (count: Int?) -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<Int?>

    internal abstract fun setDenyType(
        token: String,
        pushFilter: Map<String, FilterType>,
        listener: () -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<Void?>

    internal abstract fun getDenyType(
        token: String,
        listener: (denyType: Map<String, FilterType>?) -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<Map<String, FilterType>?>

    internal abstract fun setRead(
        token: String,
        requestId: String,
        pushType: String,
        registerDateStart: Date,
        registerDateEnd: Date,
        listener: () -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<Void?>

    internal abstract fun setUnread(
        token: String,
        requestId: String,
        pushType: String,
        registerDateStart: Date,
        registerDateEnd: Date,
        listener: () -> Unit,
        errorListener: (ex: Exception) -> Unit
    ): Future<Void?>

    /**
     * Hashes "clientId@android:token" and encodes it as URL-safe Base64 with no padding or line
     * wrap. For example, id "abc" and token "t" give "abc@android:t"; its 32-byte SHA-256 digest
     * encodes to 43 characters. A null pnpClientId is written as "null", and an unavailable
     * algorithm yields null.
     */
    internal fun previousDeviceId(registeredFcmToken: String, algo: String = "SHA-256"): String? {
        return try {
            val md = MessageDigest.getInstance(algo)
            var text = "$pnpClientId@android:$registeredFcmToken"
            val result = md.digest(StringExtension.getUTF8ByteArray(text))
            Base64.encodeToString(result, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {
            null
        }
    }

    /**
     * Holds an optional success callback and an optional error callback together.
     */
    internal data class PushCallback(
        val successListener: (() -> Unit)?,
        val errorListener: ((ex: Exception) -> Unit)?
    )

    /**
     * Key names for entries in pnpCache. IS_HASH_ENABLED controls both getHash and the source used
     * by getPreviousId.
     */
    internal interface CacheKey {
        companion object {
            const val CLIENT_TYPE = "client_type"

            const val LAST_REGISTERED_USER_ID = "fcm.last_registered_user_id"
            const val CURRENT_FCM_TOKEN = "fcm.current_token"
            const val REGISTERED_FCM_TOKEN = "fcm.last_registered_token"
            const val PREVIOUS_DEVICE_ID = "fcm.previous_device_id"
            const val REGISTERED_RP_COOKIE = "rat.last_registered_rp_cookie"
            const val DID_UNREGISTER_ONCE = "fcm.did_unregister_once"

            const val IS_HASH_ENABLED = "rat.is_hash_enabled"
            const val REG_PARAM_CACHE = "register_req_params"

            const val IS_OPTIMIZE_REG_REQ = "is_optimize_reg_requests"
        }
    }
}
