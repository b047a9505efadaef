package com.valvilio.tech.mobile.push

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.google.firebase.messaging.FirebaseMessaging
import com.valvilio.tech.mobile.push.api.requester.TokenRequester
import pnp.api.ApiClient
import pnp.model.DeviceRegistrationParams
import pnp.model.HistoryFilter
import pnp.model.MemberType
import pnp.model.PushType
import com.valvilio.tech.mobile.push.model.PushHistory
import encoding.StringEncoder
import com.valvilio.tech.mobile.push.model.RegistrationModel
import okhttp3.OkHttpClient
import java.util.Date
import java.util.concurrent.Future

@Suppress("LongParameterList", "TooManyFunctions")
internal class DefaultPushManager : BasePushManager {

    private val logger = PushLogger(PushManager::class.java.simpleName)
    private val context: Context
    private val pnpClientId: String
    private lateinit var pnpClientSecret: String
    private lateinit var raeDomain: String
    private lateinit var apicDomain: String
    private val deviceTarget: PushDeviceTarget

    private val httpClient: OkHttpClient
    private var memberType = MemberType.NON_MEMBER
    private var clientType = "rae"
    var isRegistering = false
    var isUnregistering = false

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

        super.initialize(context, firebaseMessaging, gcmSenderId, pnpClientId)
        super.fetchFcmToken()

        this.pnpClientId = pnpClientId
        this.pnpClientSecret = pnpClientSecret
        this.raeDomain = raeDomain
        this.apicDomain = apicDomain
        this.deviceTarget = pushDeviceTarget
        this.httpClient = okHttpClient

        if (hasPref("client_type")) {
            val client = getStringPref("client_type")
            if (!client.isNullOrBlank()) {
                this.clientType = client
            }
        }

        registerDeviceTarget(pushDeviceTarget)

        logger.debug("Instantiated")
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
    ) : this(
        context,
        firebaseInstanceId,
        pnpClientId,
        pnpClientSecret,
        raeDomain,
        apicDomain,
        gcmSenderId,
        pushDeviceTarget,
        okHttpClient
    )

    fun setClientType(client: String) {
        this.clientType = client
        setStringPref("client_type", client)
    }

    fun clearAccessToken(accessToken: String) {
        registrationModel = null
        RegistrationCache.updateAccessToken(context, accessToken)
    }

    /**
     * Exchanges the client credentials at the APIC domain for a new non-member access token.
     */
    fun fetchAccessToken(onSuccess: (String?) -> Unit, onError: ((Exception) -> Unit)?): Future<*> {
        return PushUtils.submitTask({
            val exchangeToken = "Basic " + Base64.encodeToString(
                StringEncoder.toBytes("$pnpClientId:$pnpClientSecret"),
                Base64.NO_WRAP
            )
            "Bearer " + TokenRequester.builder().okHttpClient(httpClient).domain(apicDomain)
                .exchangeToken(exchangeToken).memberType(memberType).build().getAccessToken()
        }, onSuccess, { exception ->
            logger.error(exception, "Failed to fetch access token.")
            onError?.invoke(exception)
        })
    }

    @Suppress("ReturnCount")
    private fun restoreRegistrationParams(): Boolean {
        logger.debug("${Thread.currentThread()} : RegisterParamsInCache: $registrationModel")
        if (registrationModel == null) {
            registrationModel = RegistrationCache.readRegistrationModel(context)
        }
        logger.debug("${Thread.currentThread()} : RegisterParamsInCache: $registrationModel")
        return registrationModel != null
    }

    private fun cacheRequest(
        accessToken: String,
        userId: String?,
        options: Map<String, Any>?
    ) {
        logger.debug(
            "${Thread.currentThread()} : cacheRequest() called with: accessToken = ***, " +
                "userId = $userId, options = $options "
        )
        logger.debug("registrationModel = $registrationModel")
        registrationModel = RegistrationModel(
            accessToken,
            pnpClientId,
            pnpClientSecret,
            userId,
            currentFcmToken,
            options
        )
        logger.debug("registrationModel = $registrationModel")
        registrationModel?.let { RegistrationCache.writeRegistrationModel(context, it) }
    }

    private fun buildApi(
        client: OkHttpClient,
        deviceToken: String?,
        accessToken: String?,
        userId: String?
    ): ApiClient {
        return if (clientType == "rae") {
            ApiClient.newBuilder()
                .setHttpClient(client)
                .setDomain(raeDomain)
                .setClientId(pnpClientId)
                .setClientSecret(pnpClientSecret)
                .setDeviceId(deviceToken)
                .setAccessToken(accessToken)
                .setUserId(userId)
                .setClientType("rae")
                .build()
        } else {
            ApiClient.newBuilder()
                .setHttpClient(client)
                .setDomain(apicDomain)
                .setClientId(pnpClientId)
                .setClientSecret(pnpClientSecret)
                .setDeviceId(deviceToken)
                .setAccessToken(accessToken)
                .setUserId(userId)
                .setClientType("apic")
                .setMemberType(memberType)
                .build()
        }
    }

    private fun saveRegistrationState(deviceToken: String, userId: String?) {
        setStringPref("fcm.last_registered_token", StringEncoder.encode(deviceToken))
        setStringPref("fcm.previous_device_id", previousDeviceId(deviceToken))
        setBooleanPref("rat.is_hash_enabled", true)
        setStringPref("fcm.last_registered_user_id", userId)
    }

    private fun clearRegistrationState() {
        setStringPref("fcm.last_registered_token", null)
        setStringPref("fcm.last_registered_user_id", null)
        setStringPref("fcm.previous_device_id", null)
        setBooleanPref("rat.is_hash_enabled", true)
        // This will force a true "Not Registered" state, and prevent accidental
        // "Registration State is Unknown" unregistration attempts.
        setStringPref("fcm.did_unregister_once", "yes")
    }

    @Suppress("ThrowsCount", "ReturnCount")
    private fun registerDevice(
        deviceToken: String,
        userId: String?,
        options: Map<String, Any>?,
        isAutoRegister: Boolean
    ): String {
        val currentToken = currentFcmToken
        val previousToken = getStringPref("fcm.last_registered_token")

        if (!isNotificationEnabled()) {
            // A still current registration is removed while notifications are blocked.
            if (isRegistrationUnchanged(userId, currentToken, previousToken)) {
                autoUnregister()
            }

            throw IllegalStateException(
                "App Notifications are blocked from Settings."
            )
        }

        if (isRegistrationUnchanged(userId, currentToken, previousToken)) {
            logger.debug(
                "${Thread.currentThread()} : Device is already registered, " +
                    "so no further action is required"
            )
            return currentToken
        }

        val registrationParamsBuilder = DeviceRegistrationParams.builder()
        registrationParamsBuilder.tags(
            deviceTarget.buildSetTagsJson(options, getStringPref("rat.last_registered_rp_cookie"))
        )
        if (previousToken != null) {
            registrationParamsBuilder.previousDeviceId(getPreviousDeviceId(previousToken))
        }
        buildApi(httpClient, currentToken, deviceToken, userId)
            .registerDevice(registrationParamsBuilder.build())
        logger.debug("Proceed to call register API...")

        if (isAutoRegister) {
            PushEventTracker.trackDeviceEvent(
                PushEventTracker.autoRegisterEventType,
                currentToken,
                pnpClientId
            )
        }
        return currentToken
    }

    @Suppress("NestedBlockDepth")
    private fun unregisterDevice(
        deviceToken: String,
        isAutoUnregister: Boolean
    ): Void? {
        val currentToken = currentFcmToken
        var lastRegisteredToken: String? = getStringPref("fcm.last_registered_token")

        // Without a stored token and without the flag of an earlier unregistration,
        // the registration state is unknown.
        val isStateUnknown = try {
            try {
                getStringPref("fcm.did_unregister_once") == null && lastRegisteredToken == null
            } catch (cce: ClassCastException) {
                // The flag is stored as a boolean.
                !getBooleanPref("fcm.did_unregister_once") && lastRegisteredToken == null
            }
        } catch (e: Throwable) {
            if (lastRegisteredToken == null) {
                logger.debug("Current registration state is unknown: forcing un-registration")
                getHashedToken(currentToken)
            }
            throw e
        }
        if (isStateUnknown) {
            logger.debug("Current registration state is unknown: forcing un-registration")
            lastRegisteredToken = getHashedToken(currentToken)
        }

        if (TextUtils.equals(getHashedToken(currentToken), lastRegisteredToken)) {
            logger.debug("Unregistering FCM token $currentToken")
            buildApi(httpClient, currentToken, deviceToken, null)
                .unregisterDevice()

            logger.debug("Proceed to call unregister API...")
            if (isAutoUnregister) {
                PushEventTracker.trackDeviceEvent(
                    PushEventTracker.autoUnregisterEventType,
                    currentToken,
                    pnpClientId
                )
            }
        } else {
            logger.debug("Not registered")
        }
        return null
    }

    private fun setHistoryStatus(
        deviceToken: String,
        messageId: String?,
        isSetRead: Boolean,
        messageType: String?,
        startDate: Date?,
        endDate: Date?,
        callback: PushCallback
    ): Future<*> {
        return PushUtils.submitTask({
            logger.debug(
                "Setting history status for $messageId to ${if (isSetRead) "read" else "unread"}"
            )
            val userId = getStringPref("fcm.last_registered_user_id")
            val pnpApi = buildApi(httpClient, currentFcmToken, deviceToken, userId)
            if (isSetRead) {
                pnpApi.setHistoryRead(messageId, messageType, startDate, endDate)
            } else {
                pnpApi.setHistoryUnread(messageId, messageType, startDate, endDate)
            }
        }, {
            logger.debug("Successfully set history status.")
            callback.successListener?.invoke()
        }, { exception ->
            logger.error(exception, "Failed to set history status.")
            PushManager.errorHandler?.invoke(PushManager.PushException("Failed to set history status", exception))
            callback.errorListener?.invoke(exception)
        })
    }

    fun autoRegister(listener: (isSuccess: Boolean, exception: Exception?) -> Unit) {
        if (restoreRegistrationParams()) {
            registrationModel?.let { params ->
                logger.debug("${Thread.currentThread()} : Trying to Auto Register...")
                PushUtils.submitTask({
                    registerDevice(
                        params.accessToken,
                        params.userIdentifier,
                        params.options,
                        true
                    )
                }, {
                    saveRegistrationState(it, params.userIdentifier)
                    listener.invoke(true, null)
                }, { exception ->
                    logger.error(exception, "Auto register failed.")

                    val cachedToken = getStringPref("fcm.current_token")
                    // Fetch the FCM token again if none is cached.
                    if (cachedToken.isNullOrBlank()) {
                        fetchFcmToken()
                    }

                    listener.invoke(false, exception)
                })
            }
        }
    }

    fun autoUnregister(listener: ((isSuccess: Boolean, exception: Exception?) -> Unit)? = null) {
        if (restoreRegistrationParams()) {
            registrationModel?.let { params ->
                logger.debug("${Thread.currentThread()} : Trying to Auto Unregister...")
                PushUtils.submitTask({
                    unregisterDevice(params.accessToken, true)
                }, {
                    clearRegistrationState()
                    listener?.invoke(true, null)
                    logger.debug("Auto unregister succeed.")
                }, { exception ->
                    logger.error(exception, "Auto unregister failed.")
                    listener?.invoke(false, exception)
                })
            }
        }
    }

    override fun fetchMessageHistory(
        token: String,
        messageId: String?,
        messageType: String?,
        startDate: Date?,
        endDate: Date?,
        onSuccess: (() -> Unit)?,
        onError: ((error: Exception) -> Unit)?
    ): Future<*> {
        return setHistoryStatus(
            token,
            messageId,
            true,
            messageType,
            startDate,
            endDate,
            PushCallback(onSuccess, onError)
        )
    }

    override fun resetRegistration(
        token: String,
        onSuccess: (() -> Unit)?,
        onError: ((error: Exception) -> Unit)?
    ): Future<*> {
        logger.debug("${Thread.currentThread()} : Unregistering device from PNP...")
        isUnregistering = true
        return PushUtils.submitTask(
            {
                RegistrationCache.deleteCacheFile(context)
                unregisterDevice(token, false)
            },
            {
                clearRegistrationState()
                registrationModel = null
                logger.debug("${Thread.currentThread()} : Unregistered from PNP.")
                isUnregistering = false
                onSuccess?.invoke()
            },
            { exception ->
                logger.error(exception, "Failed to unregister from PNP.")
                PushManager.errorHandler?.invoke(PushManager.PushException("Failed to unregister from PNP", exception))
                isUnregistering = false
                onError?.invoke(exception)
            }
        )
    }

    override fun fetchDeviceInfo(
        token: String,
        onSuccess: ((Map<String, PushType>) -> Unit)?,
        onError: ((error: Exception) -> Unit)?
    ): Future<*> {
        return PushUtils.submitTask({
            logger.debug("Getting deny types.")
            val userIdentifier = getStringPref("fcm.last_registered_user_id")
            val pnpApi = buildApi(httpClient, currentFcmToken, token, userIdentifier)
            pnpApi.checkDenyType().pushTypes
        }, {
            logger.debug("Successfully get push types.")
            onSuccess?.invoke(it)
        }, { exception ->
            logger.error(exception, "Failed to get push types.")
            PushManager.errorHandler?.invoke(PushManager.PushException("Failed to get deny types", exception))
            onError?.invoke(exception)
        })
    }

    override fun setTags(
        token: String,
        options: Map<String, Any>?,
        onSuccess: ((String) -> Unit)?,
        onError: ((error: Exception) -> Unit)?
    ): Future<*> {
        return registerDeviceAtPnp(token, null, options, onSuccess, onError)
    }

    override fun fetchTags(
        token: String,
        onSuccess: ((String) -> Unit)?,
        onError: ((exception: Exception) -> Unit)?
    ): Future<*> {
        return registerDeviceAtPnp(token, null, null, onSuccess, onError)
    }

    override fun updateTags(
        token: String,
        pushFilter: Map<String, PushType>,
        onSuccess: (() -> Unit)?,
        onError: ((error: Exception) -> Unit)?
    ): Future<*> {
        return PushUtils.submitTask({
            logger.debug("Setting deny types.")
            val userId = getStringPref("fcm.last_registered_user_id")
            val pnpApi = buildApi(httpClient, currentFcmToken, token, userId)
            pnpApi.updateDenyType(pushFilter)
        }, {
            logger.debug("Successfully set deny types.")
            onSuccess?.invoke()
        }, { exception ->
            logger.error(exception, "Failed to set deny types.")
            PushManager.errorHandler?.invoke(PushManager.PushException("Failed to set deny types", exception))
            onError?.invoke(exception)
        })
    }

    override fun fetchMessages(
        token: String,
        page: Int?,
        pageSize: Int?,
        messageType: String?,
        startDate: Date?,
        endDate: Date?,
        onSuccess: ((List<PushHistory>) -> Unit)?,
        onError: ((Exception) -> Unit)?
    ): Future<*> {
        return PushUtils.submitTask({
            logger.debug("Fetching pushed history.")
            val filter = HistoryFilter.builder()
                .page(page)
                .pageSize(pageSize)
                .type(messageType)
                .startDate(startDate)
                .endDate(endDate)
                .build()
            val userId = getStringPref("fcm.last_registered_user_id")
            buildApi(httpClient, currentFcmToken, token, userId)
                .getPushHistory(filter).historyData
        }, {
            logger.debug("Successfully fetched pushed history.")
            onSuccess?.invoke(it)
        }, { exception ->
            logger.error(exception, "Failed to fetch pushed history.")
            PushManager.errorHandler?.invoke(PushManager.PushException("Failed to fetch pushed history", exception))
            onError?.invoke(exception)
        })
    }

    override fun unregisterDevice(
        token: String,
        onSuccess: ((Int) -> Unit)?,
        onError: ((Exception) -> Unit)?
    ): Future<*> {
        return fetchUnreadCountForUser(token, null, onSuccess, onError)
    }

    fun fetchUnreadCountForUser(
        token: String,
        messageType: String?,
        onSuccess: ((Int) -> Unit)?,
        onError: ((Exception) -> Unit)?
    ): Future<*> {
        return PushUtils.submitTask({
            logger.debug("Fetching unread count.")
            val userId = getStringPref("fcm.last_registered_user_id")
            buildApi(httpClient, currentFcmToken, token, userId)
                .getUnreadCount(messageType).unreadCount
        }, {
            logger.debug("Successfully fetched unread count.")
            onSuccess?.invoke(it)
        }, { exception ->
            logger.error(exception, "Failed to fetch unread count.")
            PushManager.errorHandler?.invoke(PushManager.PushException("Failed to fetch unread count", exception))
            onError?.invoke(exception)
        })
    }

    fun registerDeviceAtPnp(
        token: String,
        userId: String?,
        options: Map<String, Any>?,
        onSuccess: ((String) -> Unit)?,
        onError: ((error: Exception) -> Unit)?
    ): Future<*> {
        logger.debug("${Thread.currentThread()} : Registering device at PNP...")
        isRegistering = true
        return PushUtils.submitTask({
            cacheRequest(token, userId, options)
            registerDevice(token, userId, options, false)
        }, {
            saveRegistrationState(it, userId)
            logger.debug("${Thread.currentThread()} : Device has registered at PNP.")
            isRegistering = false
            onSuccess?.invoke(it)
        }, { exception ->
            logger.error(exception, "Failed to register device at PNP.")
            PushManager.errorHandler?.invoke(PushManager.PushException("Failed to register device at PNP", exception))
            isRegistering = false
            onError?.invoke(exception)
            val cachedToken = getStringPref("fcm.current_token")
            // Fetch the FCM token again if none is cached.
            if (cachedToken.isNullOrBlank()) {
                fetchFcmToken()
            }
        })
    }

    override val isPushEnabled: Boolean
        get() = !getStringPref("fcm.last_registered_token").isNullOrBlank()
}
