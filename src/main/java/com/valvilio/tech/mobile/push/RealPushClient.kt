package com.valvilio.tech.mobile.push

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.google.firebase.messaging.FirebaseMessaging
import com.valvilio.tech.mobile.push.api.PnpClient
import com.valvilio.tech.mobile.push.api.requester.TokenRequester
import com.valvilio.tech.mobile.push.model.FilterType
import com.valvilio.tech.mobile.push.model.GetPushedHistoryParam
import com.valvilio.tech.mobile.push.model.HistoryData
import com.valvilio.tech.mobile.push.model.MemberType
import com.valvilio.tech.mobile.push.model.PushAPIParameters
import com.valvilio.tech.mobile.push.model.RegisterDeviceParam
import com.valvilio.tech.mobile.push.model.RegistrationModel
import com.valvilio.tech.mobile.sdkutils.StringExtension
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.Future
import okhttp3.OkHttpClient

/**
 * Every client call goes through createClient, which picks the server and the client type from
 * selectedClient.
 */
internal class RealPushClient : PushClientBase {
    /**
     * Set when a register call starts and cleared in both the success and the error callback, so
     * it is true only while a call is pending.
     */
    internal var isRegisterInProgress: Boolean = false
    internal var isUnregisterInProgress: Boolean = false

    private val log: PushLogger = PushLogger(PushManager::class.java.simpleName)
    private val pnpClientId: String
    private var pnpClientSecret: String
    private var raeDomain: String
    private var apicDomain: String
    private val okHttpClient: OkHttpClient
    private var memberType: MemberType = MemberType.NON_MEMBER
    private var exchangeToken: String? = null
    internal var selectedClient: String = "rae"
    private val context: Context
    private val pushDeviceTarget: PushDeviceTarget

    constructor(
        context: Context,
        firebaseMessaging: FirebaseMessaging,
        pnpClientId: String,
        pnpClientSecret: String,
        raeDomain: String,
        apicDomain: String,
        gcmSenderId: String,
        pushDeviceTarget: PushDeviceTarget,
        okHttpClient: OkHttpClient
    ) {
        this.context = context
        // initialize runs before fetchFcmToken and before the remaining fields are assigned. Both
        // calls depend only on the values passed here.
        initialize(context, firebaseMessaging, gcmSenderId, pnpClientId)
        fetchFcmToken()
        this.pnpClientId = pnpClientId
        this.pnpClientSecret = pnpClientSecret
        this.raeDomain = raeDomain
        this.apicDomain = apicDomain
        this.pushDeviceTarget = pushDeviceTarget
        this.okHttpClient = okHttpClient

        // A client type saved by setSelectedClient overrides the "rae" default. A missing or blank
        // cached value keeps the default.
        if (isCacheExist("client_type")) {
            val selected = getString("client_type")
            if (!selected.isNullOrBlank()) {
                selectedClient = selected
            }
        }

        fetchRpCookies(pushDeviceTarget)
        log.debug("Instantiated")
    }

    constructor(
        context: Context,
        pnpClientId: String,
        pnpClientSecret: String,
        raeDomain: String,
        apicDomain: String,
        gcmSenderId: String,
        firebaseInstanceId: FirebaseMessaging,
        pushDeviceTarget: PushDeviceTarget,
        okHttpClient: OkHttpClient
    ) : this(context, firebaseInstanceId, pnpClientId, pnpClientSecret, raeDomain, apicDomain, gcmSenderId, pushDeviceTarget, okHttpClient)

    override fun setRegistrationRequestsOptimization(optimizeRegistrationRequests: Boolean) {
        setOptimizeRegistrationRequests(optimizeRegistrationRequests)
        // Also saved to storage, so the setting is kept when a new instance is created.
        putBoolean("is_optimize_reg_requests", optimizeRegistrationRequests)
    }

    override fun isDeviceRegistered(): Boolean {
        // The stored value is a SHA-256 hash of the registered token, not the token itself. Any
        // non-blank value counts as registered.
        return !getString("fcm.last_registered_token").isNullOrBlank()
    }

    /**
     * Any value other than "rae" makes createClient use the apic domain and send the member type.
     */
    fun setSelectedClient(client: String) {
        selectedClient = client
        putString("client_type", client)
    }

    internal fun updateRegisterParamsInCache(accessToken: String) {
        // The model is cleared in memory, so the next areRegisterParamsInCache call reloads it
        // from the updated cache.
        registrationModel = null
        CacheStore.updateRegisterParamsInCache(context, accessToken)
    }

    internal fun fetchAccessToken(
        pushAPIParameters: PushAPIParameters,
        listener: ((String) -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<String> {

        // exchangeToken and memberType are stored as fields, not locals. The apic branch of
        // createClient later sends this memberType with every request.
        exchangeToken = pushAPIParameters.exchangeToken
        if (exchangeToken == null) {
            memberType = MemberType.NON_MEMBER
            // With no exchange token, the caller is treated as a non-member. The token becomes
            // "Basic " plus the Base64 of "clientId:clientSecret".
            exchangeToken = "Basic " + getAnonymousExchangeToken(
                pushAPIParameters.clientId,
                pushAPIParameters.clientSecret
            )
        } else {
            memberType = MemberType.MEMBER
        }

        val requestToken = exchangeToken
        val requestMemberType = memberType
        return PushUtil.executeTask(Callable {
            val accessToken = createRequester(requestToken, requestMemberType).accessToken
            // Non-member tokens get a "Bearer " prefix here. Member tokens are returned unchanged.
            if (requestMemberType != MemberType.MEMBER) {
                "Bearer " + accessToken
            } else {
                accessToken
            }
        }, { result ->
            log.debug("Successfully fetch access token.")
            listener?.invoke(result)
        }, { error ->
            log.error(error, "Failed to fetch access token.")
            errorListener?.invoke(error)
        })
    }

    private fun createRequester(exchangeToken: String?, memberType: MemberType): TokenRequester {
        return TokenRequester.builder().okHttpClient(okHttpClient).domain(apicDomain)
            .exchangeToken(exchangeToken).memberType(memberType).build()
    }

    private fun getAnonymousExchangeToken(clientId: String, clientSecret: String): String {
        // The encoding is standard Base64 with padding, unwrapped, as Basic authentication reads
        // it. For example, "a:bc" encodes to "YTpiYw==" with no line breaks.
        val anonymousToken = "$clientId:$clientSecret"
        return Base64.encodeToString(
            StringExtension.getUTF8ByteArray(anonymousToken),
            Base64.NO_WRAP
        )
    }

    override fun register(
        token: String,
        listener: ((String) -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<String> {
        return register(token, null, null, listener, errorListener)
    }

    override fun register(
        token: String,
        options: Map<String, Any>?,
        listener: ((String) -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<String> {
        return register(token, null, options, listener, errorListener)
    }

    override fun register(
        token: String,
        userId: String?,
        options: Map<String, Any>?,
        listener: ((String) -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<String> {
        log.debug("${Thread.currentThread()} : Registering device at PNP...")
        isRegisterInProgress = true
        return PushUtil.executeTask(Callable {
            // The request is cached before the network call. A failed registration can then be
            // retried by tryToRegister from the stored model.
            cacheRequest(token, userId, options)
            registerCall(token, userId, options)
        }, { result ->
            onRegisterSuccess(result, userId)
            log.debug("${Thread.currentThread()} : Device has registered at PNP.")
            isRegisterInProgress = false
            listener?.invoke(result)
        }, { error ->
            log.error(error, "Failed to register device at PNP.")
            PushManager.errorCallback?.invoke(PushManager.PnpException("Failed to register device at PNP", error))
            isRegisterInProgress = false
            errorListener?.invoke(error)
            // A blank current FCM token may be why registration failed, so a new one is requested.
            if (getString("fcm.current_token").isNullOrBlank()) {
                fetchFcmToken()
            }
        })
    }

    private fun onRegisterSuccess(result: String, userId: String?) {
        // Only the hash of the token is stored. isDeviceRegistered and unregisterCall compare
        // against this hash.
        putString("fcm.last_registered_token", StringExtension.getSha256HashData(result))
        putString("fcm.previous_device_id", previousDeviceId(result))
        // This flag is set to true on both register and unregister success.
        putBoolean("rat.is_hash_enabled", true)
        putString("fcm.last_registered_user_id", userId)
    }

    private fun registerCall(
        accessToken: String,
        userId: String?,
        options: Map<String, Any>?,
        isAutoRegister: Boolean = false
    ): String {

        val fcmToken = fcmToken
        val lastRegisteredToken = getString("fcm.last_registered_token")
        // When notifications are blocked, this call never registers. If the device is registered,
        // it also starts an auto-unregister before throwing.
        if (!areAppNotificationsEnabled()) {
            // Unregister with the Push provider if the notification is disabled
            if (isDeviceRegistered(userId, fcmToken, lastRegisteredToken)) {
                tryToUnregister()
            }
            throw IllegalStateException("App Notifications are blocked from Settings.")
        }

        // A device already registered with the same user and token is not sent again. The current
        // FCM token is returned as if the call had succeeded.
        if (isDeviceRegistered(userId, fcmToken, lastRegisteredToken)) {
            // Can not call register API if device is already registered
            log.debug("${Thread.currentThread()} : Device is already registered, so no further action is required")
            return fcmToken
        }

        val registerDeviceParam = RegisterDeviceParam.builder()
        registerDeviceParam.options(
            pushDeviceTarget.getJsonStringFromOptions(options, getString("rat.last_registered_rp_cookie"))
        )
        // A previous registration is sent as the previous device id, so the server can replace the
        // old entry.
        if (lastRegisteredToken != null) {
            registerDeviceParam.previousDeviceId(getPreviousId(lastRegisteredToken))
        }
        createClient(okHttpClient, fcmToken, accessToken, userId)
            .registerDevice(registerDeviceParam.build())
        log.debug("Proceed to call register API...")
        // Only auto-registrations from tryToRegister are tracked as opt-in events.
        if (isAutoRegister) {
            PushAnalytics.trackDeviceOptInOutEvent(PushAnalytics.PUSH_AUTO_REGISTER, fcmToken, pnpClientId)
        }
        // On success the FCM token is returned, and onRegisterSuccess hashes and stores it.
        return fcmToken
    }

    private fun cacheRequest(accessToken: String, userId: String?, options: Map<String, Any>?) {
        log.debug("${Thread.currentThread()} : cacheRequest() called with: accessToken = ***, userId = $userId, options = $options ")
        log.debug("registrationModel = $registrationModel")
        registrationModel =
            RegistrationModel(accessToken, pnpClientId, pnpClientSecret, userId, fcmToken, options)
        log.debug("registrationModel = $registrationModel")
        registrationModel?.let { CacheStore.writeRegisterParamsIntoCache(context, it) }
    }

    /**
     * This does nothing, and never calls the listener, when no registration parameters are cached
     * in memory or storage.
     */
    internal fun tryToRegister(listener: (Boolean, Exception?) -> Unit) {
        if (areRegisterParamsInCache()) {
            val model = registrationModel
            if (model != null) {
                log.debug("${Thread.currentThread()} : Trying to Auto Register...")
                PushUtil.executeTask(Callable {
                    registerCall(model.accessToken, model.userIdentifier, model.options, true)
                }, { result ->
                    onRegisterSuccess(result, model.userIdentifier)
                    listener(true, null)
                }, { error ->
                    log.error(error, "Auto register failed.")
                    if (getString("fcm.current_token").isNullOrBlank()) {
                        fetchFcmToken()
                    }
                    listener(false, error)
                })
            }
        }
    }

    /**
     * Like tryToRegister, the listener is never called when no cached parameters exist.
     */
    internal fun tryToUnregister(
        listener: ((Boolean, Exception?) -> Unit)? = null
    ) {
        if (areRegisterParamsInCache()) {
            val model = registrationModel
            if (model != null) {
                log.debug("${Thread.currentThread()} : Trying to Auto Unregister...")
                PushUtil.executeTask(Callable {
                    unregisterCall(model.accessToken, true)
                }, {
                    onUnregisterSuccess()
                    listener?.invoke(true, null)
                    log.debug("Auto unregister succeed.")
                }, { error ->
                    log.error(error, "Auto unregister failed.")
                    listener?.invoke(false, error)
                })
            }
        }
    }

    /**
     * The cached model is loaded from storage only the first time. After that the in-memory copy
     * is used until something sets it to null.
     */
    private fun areRegisterParamsInCache(): Boolean {
        log.debug("${Thread.currentThread()} : RegisterParamsInCache: $registrationModel")
        if (registrationModel == null) {
            registrationModel = CacheStore.readRegisterParamsFromCache(context)
        }
        log.debug("${Thread.currentThread()} : RegisterParamsInCache: $registrationModel")
        return registrationModel != null
    }

    override fun unregister(
        token: String,
        listener: (() -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<Void> {
        log.debug("${Thread.currentThread()} : Unregistering device from PNP...")
        isUnregisterInProgress = true
        return PushUtil.executeTask(Callable {
            // Cached parameters are deleted before the network call. Even if unregistering fails,
            // tryToRegister then has no model to re-register with.
            CacheStore.deleteRegisterParamsFromCache(context)
            unregisterCall(token)
        }, {
            onUnregisterSuccess()
            // Clearing the model stops a later areRegisterParamsInCache from returning stale
            // parameters.
            registrationModel = null
            log.debug("${Thread.currentThread()} : Unregistered from PNP.")
            isUnregisterInProgress = false
            listener?.invoke()
        }, { error ->
            log.error(error, "Failed to unregister from PNP.")
            PushManager.errorCallback?.invoke(PushManager.PnpException("Failed to unregister from PNP", error))
            isUnregisterInProgress = false
            errorListener?.invoke(error)
        })
    }

    private fun onUnregisterSuccess() {
        putString("fcm.last_registered_token", null)
        putString("fcm.last_registered_user_id", null)
        putString("fcm.previous_device_id", null)
        putBoolean("rat.is_hash_enabled", true)
        // This marks that an unregister has succeeded at least once. After this, a missing last
        // token means "not registered" rather than "unknown".
        putString("fcm.did_unregister_once", "yes")
    }

    private fun unregisterCall(accessToken: String, isAutoUnregister: Boolean = false): Void? {

        val fcmToken = fcmToken
        var lastRegisteredToken = getString("fcm.last_registered_token")
        // Force un-registration when the registration state is unknown
        try {
            try {
                // If no unregister has ever succeeded and no registration is recorded, the state
                // is unknown. The current token's hash is used so the comparison below passes and
                // the unregister call is sent.
                if (getString("fcm.did_unregister_once") == null && lastRegisteredToken == null) {
                    log.debug("Current registration state is unknown: forcing un-registration")
                    lastRegisteredToken = getHash(fcmToken)
                }
            } catch (exception: ClassCastException) {
                if (!getBoolean("fcm.did_unregister_once") && lastRegisteredToken == null) {
                    log.debug("Current registration state is unknown: forcing un-registration")
                    lastRegisteredToken = getHash(fcmToken)
                }
            }
        } catch (throwable: Throwable) {
            if (lastRegisteredToken == null) {
                log.debug("Current registration state is unknown: forcing un-registration")
                getHash(fcmToken)
            }
            throw throwable
        }

        // The call goes to the server only when the stored hash matches the current FCM token. A
        // token that changed since registration is logged as "Not registered".
        if (TextUtils.equals(getHash(fcmToken), lastRegisteredToken)) {
            log.debug("Unregistering FCM token $fcmToken")
            createClient(okHttpClient, fcmToken, accessToken, null).unregisterDevice()
            log.debug("Proceed to call unregister API...")
            if (isAutoUnregister) {
                PushAnalytics.trackDeviceOptInOutEvent(
                    PushAnalytics.PUSH_AUTO_UN_REGISTER,
                    fcmToken,
                    pnpClientId
                )
            }
        } else {
            log.debug("Not registered")
        }
        // Returns null because the Callable must produce a value typed as Void.
        return null
    }

    override fun getPushedHistory(
        token: String,
        listener: ((List<HistoryData>) -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<List<HistoryData>> {
        // All filters are null, so the server's default paging and range apply.
        return getPushedHistory(token, null, null, null, null, null, listener, errorListener)
    }

    override fun getPushedHistory(
        token: String,
        limit: Int?,
        page: Int?,
        pushType: String?,
        registerDateStart: Date?,
        registerDateEnd: Date?,
        listener: ((List<HistoryData>) -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<List<HistoryData>> {
        return PushUtil.executeTask(Callable {
            log.debug("Fetching pushed history.")
            // History, unread count, read status and deny types are all requested for the last
            // registered user id. This is null after an unregister.
            createClient(
                okHttpClient, fcmToken, token, getString(
                "fcm.last_registered_user_id"
            )
            )
                .getPushedHistory(
                    GetPushedHistoryParam.builder()
                        .limit(limit)
                        .page(page)
                        .pushType(pushType)
                        .registerDateStart(registerDateStart)
                        .registerDateEnd(registerDateEnd).build()
                ).historyData
        }, { result ->
            log.debug("Successfully fetched pushed history.")
            listener?.invoke(result)
        }, { error ->
            log.error(error, "Failed to fetch pushed history.")
            PushManager.errorCallback?.invoke(PushManager.PnpException("Failed to fetch pushed history", error))
            errorListener?.invoke(error)
        })
    }

    override fun getUnreadCount(
        token: String,
        listener: ((Int) -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<Int> {
        return getUnreadCount(token, null, listener, errorListener)
    }

    override fun getUnreadCount(
        token: String,
        pushType: String?,
        listener: ((Int) -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<Int> {
        return PushUtil.executeTask(Callable {
            log.debug("Fetching unread count.")
            createClient(
                okHttpClient, fcmToken, token, getString(
                "fcm.last_registered_user_id"
            )
            )
                .unreadCount(pushType).unreadCount

        }, { result ->
            log.debug("Successfully fetched unread count.")
            listener?.invoke(result)
        }, { error ->
            log.error(error, "Failed to fetch unread count.")
            PushManager.errorCallback?.invoke(PushManager.PnpException("Failed to fetch unread count", error))
            errorListener?.invoke(error)
        })
    }

    override fun setRead(
        token: String,
        requestId: String?,
        pushType: String?,
        registerDateStart: Date?,
        registerDateEnd: Date?,
        listener: (() -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<Void> {
        // setRead and setUnread differ only in the read flag passed to setReadStatus.
        return setReadStatus(
            token,
            requestId,
            true,
            pushType,
            registerDateStart,
            registerDateEnd,
            PushCallback(listener, errorListener)
        )
    }

    override fun setUnread(
        token: String,
        requestId: String?,
        pushType: String?,
        registerDateStart: Date?,
        registerDateEnd: Date?,
        listener: (() -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<Void> {
        return setReadStatus(
            token,
            requestId,
            false,
            pushType,
            registerDateStart,
            registerDateEnd,
            PushCallback(listener, errorListener)
        )
    }

    private fun setReadStatus(
        accessToken: String,
        requestId: String?,
        read: Boolean,
        pushType: String?,
        registerDateStart: Date?,
        registerDateEnd: Date?,
        callback: PushCallback
    ): Future<Void> {
        return PushUtil.executeTask(Callable {
            log.debug("Setting history status for $requestId to ${if (read) "read" else "unread"}")
            createClient(
                okHttpClient, fcmToken, accessToken, getString(
                "fcm.last_registered_user_id"
            )
            )
                .run {
                    if (read)
                        setHistoryStatusRead(
                            requestId,
                            pushType,
                            registerDateStart,
                            registerDateEnd
                        )
                    else
                        setHistoryStatusUnread(
                            requestId,
                            pushType,
                            registerDateStart,
                            registerDateEnd
                        )
                }
            // Returns null to satisfy the Void result type.
            null
        }, {
            log.debug("Successfully set history status.")
            callback.successListener?.invoke()
        }, { error ->
            log.error(error, "Failed to set history status.")
            PushManager.errorCallback?.invoke(PushManager.PnpException("Failed to set history status", error))
            callback.errorListener?.invoke(error)
        })
    }

    override fun getDenyType(
        token: String,
        listener: ((Map<String, FilterType>) -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<Map<String, FilterType>> {
        return PushUtil.executeTask((Callable
        {
            log.debug("Getting deny types.")
            createClient(
                okHttpClient, fcmToken, token, getString(
                "fcm.last_registered_user_id"
            )
            )
                .getDenyType().pushTypes
        }), { result ->
            log.debug("Successfully get push types.")
            listener?.invoke(result)
        }, { error ->
            log.error(error, "Failed to get push types.")
            PushManager.errorCallback?.invoke(PushManager.PnpException("Failed to get deny types", error))
            errorListener?.invoke(error)
        })
    }

    override fun setDenyType(
        token: String,
        pushFilter: Map<String, FilterType>,
        listener: (() -> Unit)?,
        errorListener: ((Exception) -> Unit)?
    ): Future<Void> {
        return PushUtil.executeTask(Callable {
            log.debug("Setting deny types.")
            createClient(
                okHttpClient, fcmToken, token, getString(
                "fcm.last_registered_user_id"
            )
            )
                .setDenyType(pushFilter)
            null
        }, {
            log.debug("Successfully set deny types.")
            listener?.invoke()
        }, { error ->
            log.error(error, "Failed to set deny types.")
            PushManager.errorCallback?.invoke(PushManager.PnpException("Failed to set deny types", error))
            errorListener?.invoke(error)
        })
    }

    override fun reInitializePnpCredentials(
        pnpClientSecret: String,
        domain: String
    ) {
        this.pnpClientSecret = pnpClientSecret
        // The secret is always replaced. The new domain applies only to the currently selected
        // client; the other domain stays as it was.
        if (selectedClient == "rae") {
            raeDomain = domain
        } else {
            apicDomain = domain
        }
    }

    private fun createClient(
        okHttpClient: OkHttpClient,
        fcmToken: String,
        accessToken: String?,
        userId: String?
    ): PnpClient {
        // Only "rae" selects the rae domain. Every other value uses the apic domain and also sends
        // the member type set by the last fetchAccessToken call, which is NON_MEMBER if it was
        // never called.
        return if (selectedClient == "rae") {
            PnpClient.builder().okHttpClient(okHttpClient).domain(raeDomain).clientId(pnpClientId)
                .clientSecret(pnpClientSecret)
                .deviceId(fcmToken).accessToken(accessToken).userId(userId).clientType("rae")
                .build()
        } else {
            PnpClient.builder().okHttpClient(okHttpClient).domain(apicDomain).clientId(pnpClientId)
                .clientSecret(pnpClientSecret)
                .deviceId(fcmToken).accessToken(accessToken).userId(userId).clientType("apic")
                .memberType(memberType).build()
        }
    }
}
