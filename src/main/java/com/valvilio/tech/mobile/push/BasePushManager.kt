/*
 * Keeps the shared state behind push registration: an app-private preferences store for the FCM
 * token, last registered values and flags, plus the client id and Firebase handle, all set by
 * initialize before other members run. Network operations are left abstract, while this class
 * fetches the FCM token into the store and compares stored values to tell whether registration
 * changed. registerDeviceTarget chains a PushDeviceTarget's rp cookie result into a background
 * check that stores the cookie and may call fetchTags.
 */
package com.valvilio.tech.mobile.push

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.valvilio.tech.mobile.push.model.PushHistory
import com.valvilio.tech.mobile.push.model.RegistrationModel
import encoding.StringEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.concurrent.Future
import pnp.model.PushType

@SuppressWarnings("TooManyFunctions")
abstract class BasePushManager {

    private val logger = PushLogger(PushManager::class.java.simpleName)

    private lateinit var context: Context
    private lateinit var pnpCache: SharedPreferences
    private lateinit var firebaseMessaging: FirebaseMessaging
    private var gcmSenderId: String? = null
    private var pnpClientId: String? = null
    var registrationModel: RegistrationModel? = null

    private var optimizeRegRequests = true

    data class PushCallback(
        val successListener: (() -> Unit)?,
        val errorListener: ((error: Exception) -> Unit)?
    )

    /**
     * Must run before any member that touches the context, preferences or Firebase handle, since
     * those lateinit fields otherwise throw UninitializedPropertyAccessException.
     */
    @Suppress("LongParameterList")
    internal fun initialize(
        context: Context,
        firebaseMessaging: FirebaseMessaging,
        gcmSenderId: String,
        pnpClientId: String
    ) {
        this.context = context
        /**
         * The preferences file is named after the app package plus ".push" and is private to the
         * app.
         */
        this.pnpCache = context.getSharedPreferences(
            "${context.packageName}.push",
            Context.MODE_PRIVATE
        )
        this.gcmSenderId = gcmSenderId
        this.firebaseMessaging = firebaseMessaging
        this.pnpClientId = pnpClientId

        /**
         * A missing key gives true, a stored true gives true, and only a stored false turns
         * optimization off. The flag is read once here, so later writes take effect only after
         * initialize runs again.
         */
        optimizeRegRequests = !hasPref("is_optimize_reg_requests") ||
                getBooleanPref("is_optimize_reg_requests")
    }

    abstract fun updateTags(
        pnpUserId: String,
        options: Map<String, PushType>,
        onSuccess: (() -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ): Future<*>?

    abstract fun fetchTags(
        pnpUserId: String,
        onSuccess: ((result: String) -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ): Future<*>?

    abstract fun setTags(
        pnpUserId: String,
        options: Map<String, Any>?,
        onSuccess: ((result: String) -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ): Future<*>?

    abstract fun unregisterDevice(
        pnpUserId: String,
        onSuccess: ((result: Int) -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ): Future<*>?

    abstract fun resetRegistration(
        pnpUserId: String,
        onSuccess: (() -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ): Future<*>?

    @SuppressWarnings("LongParameterList")
    abstract fun fetchMessages(
        pnpUserId: String,
        page: Int?,
        pageSize: Int?,
        messageFilter: String?,
        startTime: Date?,
        endTime: Date?,
        onSuccess: ((result: List<PushHistory>) -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ): Future<*>?

    @SuppressWarnings("LongParameterList")
    abstract fun fetchMessageHistory(
        pnpUserId: String,
        period: String?,
        type: String?,
        fromDate: Date?,
        toDate: Date?,
        onSuccess: (() -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ): Future<*>?

    abstract fun fetchDeviceInfo(
        pnpUserId: String,
        onSuccess: ((result: Map<String, PushType>) -> Unit)?,
        onFailure: ((Exception) -> Unit)?
    ): Future<*>?

    fun isRegistered(): Boolean = isPushEnabled

    abstract val isPushEnabled: Boolean

    /**
     * Reads the system notification setting for this app, so it can be false while push
     * registration is active.
     */
    fun isNotificationEnabled() = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun fetchFcmToken() {
        // Skips the call while an earlier token request is pending, so overlapping calls issue one
        // Firebase request.
        if (isTokenFetchInProgress) return
        isTokenFetchInProgress = true
        // The complete listener runs on both success and failure and clears the flag, so a failed
        // fetch does not block later attempts.
        firebaseMessaging.token
                .addOnSuccessListener(this::onTokenFetched)
                .addOnCompleteListener(this::onTokenFetchComplete)
    }

    private var isTokenFetchInProgress = false

    private fun onTokenFetched(token: String) {
        setStringPref("fcm.current_token", token)
    }

    private fun onTokenFetchComplete(task: Task<String>) {
        isTokenFetchInProgress = false
    }

    fun registerDeviceTarget(pushDeviceTarget: PushDeviceTarget) {
        // The callback is set before fetchRpCookie below so the result has a receiver when it
        // arrives.
        pushDeviceTarget.setCallback(object : PushDeviceTarget.RpCookieCallback {
            override fun onRpCookie(rpCookie: String?) {
                // The check's outcome is only logged; nothing is reported back to the caller.
                PushUtils.submitTask({
                    checkRegistration(rpCookie)
                }, {
                    logger.info("Successfully checked device registration")
                }, { e ->
                    logger.error(e, "Error while checking registration")
                })
            }

            private fun checkRegistration(rpCookie: String?) {
                val registeredFcmToken = currentFcmToken

                // Stored even when null, and SharedPreferences treats a null string as removing
                // the key.
                setStringPref("rat.last_registered_rp_cookie", rpCookie)

                // The stored user id is passed here and compared to itself inside, so the result
                // turns on whether the stored token equals the current token after hashing.
                val isRegistrationUnchanged = isRegistrationUnchanged(
                    getStringPref("fcm.last_registered_user_id"),
                    registeredFcmToken,
                    getStringPref("fcm.last_registered_token")
                )
                // Tags are fetched only when the token is unchanged and an rp cookie was
                // delivered. The current FCM token is passed in the user id position.
                if (isRegistrationUnchanged && rpCookie != null) {
                    fetchTags(registeredFcmToken, null, null)
                }
            }
        })
        pushDeviceTarget.fetchRpCookie()
    }

    fun setBooleanPref(key: String, value: Boolean) {
        pnpCache.edit().putBoolean(key, value).apply()
    }

    /**
     * Missing keys read as false, so an unwritten flag acts as disabled.
     */
    fun getBooleanPref(key: String): Boolean {
        return pnpCache.getBoolean(key, false)
    }

    fun setStringPref(key: String, value: String?) {
        pnpCache.edit()?.putString(key, value)?.apply()
    }

    fun getStringPref(key: String): String? = pnpCache.getString(key, null)

    fun hasPref(key: String): Boolean {
        return pnpCache.contains(key)
    }

    fun isRegistrationUnchanged(
        registeredPnpUserId: String?,
        currentFcmToken: String,
        lastRegisteredToken: String?
    ): Boolean {
        // TextUtils.equals treats two nulls as equal. Example: hashing off, current token "abc",
        // stored token "abc" makes the token part true.
        return TextUtils.equals(registeredPnpUserId,
                getStringPref("fcm.last_registered_user_id")) &&
                TextUtils.equals(lastRegisteredToken, getHashedToken(currentFcmToken))
    }

    fun getPreviousDeviceId(registeredFcmToken: String): String? {
        // With hashing on, the id comes only from the store; otherwise it is computed from the
        // token on each call.
        return if(getBooleanPref("rat.is_hash_enabled")) {
            getStringPref("fcm.previous_device_id")
        } else {
            previousDeviceId(registeredFcmToken)
        }
    }

    val currentFcmToken: String
        get() = getStringPref("fcm.current_token") ?: ""

    fun getHashedToken(token: String): String? {
        // The hashing flag defaults to off, so unless stored as true the token is returned
        // unchanged.
        return if(getBooleanPref("rat.is_hash_enabled")) StringEncoder.encode(token) else token
    }

    fun isOptimizeRegRequests() = optimizeRegRequests

    fun previousDeviceId(registeredFcmToken: String, algo: String = "SHA-256"): String? {
        return try {
            val digest = MessageDigest.getInstance(algo)
            // Example: client id "c1" and token "t" give "c1@android:t"; SHA-256 yields 32 bytes,
            // which Base64 without padding turns into 43 URL-safe characters.
            val pnpClientIdWithToken = "$pnpClientId@android:$registeredFcmToken"
            val bytes = digest.digest(StringEncoder.toBytes(pnpClientIdWithToken))
            Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        } catch (e: NoSuchAlgorithmException) {
            // An algorithm the platform lacks yields null instead of throwing.
            null
        }
    }
}
