package com.valvilio.tech.mobile.push

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Date
import java.util.concurrent.Future
import pnp.model.PushType
import com.valvilio.tech.mobile.push.model.PushHistory
import okhttp3.OkHttpClient
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions

/**
 * PushManagerImpl is the implementation of PushManager, calls [DefaultPushManager] to perform actual register/unregister
 *
 * @param context Android's Context
 */
class PushManagerImpl(
    context: Context, pnpClientId: String, pnpClientSecret: String,
    raeDomain: String, gcmSenderId: String, apicDomain: String, firebaseMessaging: FirebaseMessaging,
    pushDeviceTarget: PushDeviceTarget, okHttpClient: OkHttpClient
) : PushManager() {
    /**
     * Starts as RAE until setApiType is called; the registrar is not told this default here.
     */
    private var apiType: PushManagerApiType = PushManagerApiType.PushManagerAPITypeRAE
    private val logger = PushLogger(PushManager::class.java.simpleName)
    /**
     * Every network operation below goes through this registrar. This class only wraps its error
     * callbacks and decides when auto register or unregister runs.
     */
    private val registrar: DefaultPushManager = DefaultPushManager(
        context, pnpClientId, pnpClientSecret, raeDomain, apicDomain,
        gcmSenderId, firebaseMessaging, pushDeviceTarget, okHttpClient
    )

    companion object {
        // This value is also exposed as firebaseAppName, so changing it changes the name under
        // which the secondary app is created in buildMessaging.
        private var TAG: String = "RAKUTEN_PUSH_SDK"

        val firebaseAppName: String
            get() = TAG

        // Builds the FirebaseMessaging used by the secondary constructor, with the sender ID
        // always set from gcmSenderId.
        private fun buildMessaging(context: Context, gcmSenderId: String): FirebaseMessaging {
            val optionsBuilder = FirebaseOptions.Builder().setGcmSenderId(gcmSenderId)
            // With an empty result, the options get the package name and the literal "none", and
            // the default overload is used. Otherwise, an app already named firebaseAppName is
            // reused, or values from the first entry are copied over and the app is created under
            // firebaseAppName.
            val firebaseApp = if (FirebaseApp.getApps(context).isEmpty()) {
                optionsBuilder.setApplicationId(context.packageName).setApiKey("none")
                FirebaseApp.initializeApp(context, optionsBuilder.build())
            } else {
                FirebaseApp.getApps(context).firstOrNull { it.name == firebaseAppName } ?: FirebaseApp.getApps(context)[0].options.run {
                    optionsBuilder.setApplicationId(this.applicationId).setProjectId(this.projectId).setApiKey(this.apiKey)
                    FirebaseApp.initializeApp(context, optionsBuilder.build(), firebaseAppName)
                }
            }
            // The messaging instance comes from whichever app was built above, not from the
            // default instance.
            return firebaseApp.get(FirebaseMessaging::class.java)
        }
    }

    /**
     * PushManagerImpl constructor that creates the default FirebaseMessaging and OkHttpClient
     * @param context Android's context
     * @param pnpClientId Subscription client ID
     * @param pnpClientSecret Subscription client password
     * @param raeDomain Domain to be used for Subscription, RAE
     * @param gcmSenderId Sender ID given by FCM
     * @param apicDomain Domain to be used for registration, API Culture
     * @param pushDeviceTarget Information about what is the SDK integrated
     */
    constructor(
        context: Context,
        pnpClientId: String,
        pnpClientSecret: String,
        raeDomain: String,
        gcmSenderId: String,
        apicDomain: String,
        pushDeviceTarget: PushDeviceTarget?
    ) : this(
        context, pnpClientId, pnpClientSecret, raeDomain, gcmSenderId,
        apicDomain, buildMessaging(context, gcmSenderId), pushDeviceTarget ?: PushDeviceTarget(),
        OkHttpClient.Builder().build()
    )

    // Passes e to onError unless its message reports an invalid access token under APIC
    private fun handleTokenError(e: Exception, then: ((accessToken: String?) -> Unit), onError: ((e: Exception) -> Unit)? = null) {
        // A null message is treated as empty, so onError is invoked in that case. The
        // message is split on commas, and the first two pieces are checked.
        (e.message ?: "").split(",").toTypedArray().let {
            // onError is skipped only when both pieces match and the API type is APIC: the first
            // contains "access token" and the second contains "invalid_token".
            if (!(it[0].contains("access token") && it.getOrNull(1)?.contains("invalid_token") == true)) {
                onError?.invoke(e)
            } else if (apiType == PushManagerApiType.PushManagerAPITypeAPIC) {
                // The call is repeated with a newly exchanged access token.
                registrar.fetchAccessToken(then, onError)
            } else {
                onError?.invoke(e)
            }
        }
    }

    private fun autoRegister() {
        // The result callback either logs success or routes the exception through
        // handleTokenError, with no onError, so other failures are not reported.
        registrar.autoRegister { isSuccess, e ->
            when {
                isSuccess -> logger.debug("${Thread.currentThread()} : syncOptInOptOut : Auto Registered")
                e != null -> this@PushManagerImpl.handleTokenError(e, { token ->
                    token?.let {
                        // The stale token is cleared before the call is repeated, so the next
                        // attempt does not reuse it.
                        registrar.clearAccessToken(token)
                        logger.error(e, "Retrying Auto register ...")
                        autoRegister()
                    }
                })
            }
        }
    }

    private fun autoUnregister() {
        // Mirrors autoRegister for the unregister direction, with the same token handling.
        registrar.autoUnregister { isSuccess, e ->
            when {
                isSuccess -> logger.debug("${Thread.currentThread()} : syncOptInOptOut : Auto Unregistered")
                e != null -> this@PushManagerImpl.handleTokenError(e, { token ->
                    token?.let {
                        registrar.clearAccessToken(token)
                        logger.error(e, "Retrying Auto unregister ...")
                        autoUnregister()
                    }
                })
            }
        }
    }

    /**
     * Set push tags for current device
     * @param token Access token to be used
     * @param tags Map of push tags set by User
     */
    override fun setTags(
        token: String,
        tags: Map<String, Any>?,
        onSuccess: ((message: String) -> Unit)?,
        onError: ((e: Exception) -> Unit)?
    ): Future<*> = registrar.setTags(
        token, tags, onSuccess = onSuccess,
        onError = { e: Exception? ->
            e?.let {
                // The caller's onError is passed through, so errors that are not about the token
                // reach the caller unchanged. A null exception is dropped.
                handleTokenError(e,
                    { token ->
                        token?.let {
                            // The same tags, onSuccess and onError are reused, so repeated
                            // attempts report to the original callbacks.
                            setTags(token, tags, onSuccess, onError)
                        }
                    }, onError)
            }
        })

    /**
     * Fetch push tags for current device
     * @param token Access token to be used
     * @param onSuccess Callback with  map of push tags set
     * @param onError Callback with error
     */
    override fun fetchTags(
        token: String,
        onSuccess: ((tags: String) -> Unit)?,
        onError: ((Exception) -> Unit)?
    ): Future<*> = registrar.fetchTags(
        token, onSuccess = onSuccess, onError = {
            handleTokenError(it,
                { token ->
                    token?.let {
                        // fetchTags receives a non-null exception, so no null check is needed
                        // before handleTokenError.
                        fetchTags(token, onSuccess, onError)
                    }
                }, onError)
        })

    /**
     * Update push tags for current device based on given filter
     * @param token Access token to be used
     * @param pushFilter Map of push tags set by User
     * @param onSuccess Callback when success
     * @param onError Callback with error
     */
    override fun updateTags(
        token: String,
        pushFilter: Map<String, PushType>,
        onSuccess: (() -> Unit)?,
        onError: ((e: Exception) -> Unit)?
    ): Future<*> = registrar.updateTags(
        token, pushFilter, onSuccess = onSuccess,
        onError = { e: Exception? ->
            e?.let {
                handleTokenError(e,
                    { token ->
                        token?.let {
                            updateTags(token, pushFilter, onSuccess, onError)
                        }
                    }, onError)
            }
        })

    /**
     * Fetch message history for current device
     * @param token Access token to be used
     * @param filter Message filter type to be applied
     * @param from start datetime of the range to be fetched from
     * @param to end datetime of the range to be fetched until
     * @param onSuccess Callback when success
     * @param onError Callback with error
     */
    override fun fetchMessageHistory(
        token: String,
        filter: String?,
        lang: String?,
        from: Date?,
        to: Date?,
        onSuccess: (() -> Unit)?,
        onError: ((e: Exception) -> Unit)?
    ): Future<*> = registrar.fetchMessageHistory(
        token, filter, lang, from, to,
        onSuccess = onSuccess, onError = { e: Exception? ->
            e?.let {
                handleTokenError(e,
                    { token ->
                        token?.let {
                            fetchMessageHistory(token, filter, lang, from, to, onSuccess, onError)
                        }
                    }, onError)
            }
        })

    /**
     * Unregisters for push notifications and resets the registration
     * @param token Access token to be used
     * @param onSuccess Callback when success
     * @param onError Callback with error
     */
    override fun resetRegistration(
        token: String,
        onSuccess: (() -> Unit)?,
        onError: ((e: Exception) -> Unit)?
    ): Future<*> {
        // Logged before the request is handed to the registrar, so the message appears even if the
        // call fails.
        logger.debug("Un-registering for push notifications")
        return registrar.resetRegistration(
            token,
            onSuccess = onSuccess, onError = { e: Exception? ->
                e?.let {
                    handleTokenError(e,
                        { token ->
                            token?.let {
                                resetRegistration(token, onSuccess, onError)
                            }
                        }, onError)
                }
            })
    }

    /**
     * @param apiType APIType to be used, either [PushManagerApiType.PushManagerAPITypeRAE] or [PushManagerApiType.PushManagerAPITypeAPIC]
     */
    override fun setApiType(apiType: PushManagerApiType) {
        // The local field and the registrar's client type are updated together, and the registrar
        // receives a lowercase string instead of the enum.
        this.apiType = apiType
        registrar.setClientType(
                when(apiType) {
                    PushManagerApiType.PushManagerAPITypeAPIC -> "apic"
                    PushManagerApiType.PushManagerAPITypeRAE -> "rae"
                }
        )
    }

    /**
     * @see PushManager.refreshRegistration
     */
    override fun refreshRegistration() {
        // Nothing is synced unless request optimization is enabled on the registrar.
        if (registrar.isOptimizeRegRequests()) {
            logger.debug("${Thread.currentThread()} : syncOptInOptOut() called...")

            // Register only when notifications are allowed but push is not yet enabled. Unregister
            // only when they are disallowed but push is still enabled.
            if (registrar.isNotificationEnabled()) {
                // The isRegistering check keeps a second auto register from starting while one is
                // in flight.
                if (!registrar.isRegistering && !isPushEnabled) autoRegister()
            } else {
                // The isUnregistering check likewise keeps overlapping unregister requests from
                // starting.
                if (!registrar.isUnregistering && isPushEnabled) autoUnregister()
            }
        }
    }

    /**
     * Fetch device details from the backend
     * @param token Access token to be used
     * @param onSuccess Callback with the response
     */
    override fun fetchDeviceInfo(
        token: String,
        onSuccess: ((message: Map<String, PushType>) -> Unit)?,
        onError: ((e: Exception) -> Unit)?
    ): Future<*> =  registrar.fetchDeviceInfo(
        token, onSuccess = onSuccess, onError = { e: Exception? ->
            e?.let {
                handleTokenError(e,
                    { token ->
                        token?.let {
                            fetchDeviceInfo(token, onSuccess, onError)
                        }
                    }, onError)
            }
        })

    /**
     * Fetch messages for current instance
     * @param token Access token to be used
     * @param page Number of page
     * @param hitsPerPage Hits per page
     * @param category Message type
     * @param from Date filter with dateFrom
     * @param to Date filter with dateTo
     * @param onComplete Callback with response messages
     */
    override fun fetchMessages(
        token: String,
        page: Int?,
        hitsPerPage: Int?,
        category: String?,
        from: Date?,
        to: Date?,
        onComplete: ((message: List<PushHistory>) -> Unit)?,
        onError: ((e: Exception) -> Unit)?
    ): Future<*> = registrar.fetchMessages(
        token, page, hitsPerPage, category, from, to, onSuccess = onComplete,
        onError = { e: Exception? ->
            e?.let {
                handleTokenError(e,
                    { token ->
                        token?.let {
                            // All paging and filter arguments are forwarded unchanged to the
                            // repeated request.
                            fetchMessages(
                                token, page, hitsPerPage, category, from, to, onComplete,
                                onError
                            )
                        }
                    }, onError)
            }
        })

    /**
     * Unregister current device registration
     * @param token Access token to be used
     * @param onSuccess Callback when success
     * @param onError Callback with error
     */
    override fun unregisterDevice(
        token: String,
        onSuccess: ((message: Int) -> Unit)?,
        onError: ((e: Exception) -> Unit)?
    ): Future<*> = registrar.unregisterDevice(
        token, onSuccess = onSuccess,
        onError = { e: Exception? ->
            e?.let {
                handleTokenError(e,
                    { token ->
                        token?.let {
                            unregisterDevice(token, onSuccess, onError)
                        }
                    }, onError)
            }
        })

    override fun getUnreadCount(
        token: String,
        pushType: String?,
        onSuccess: (Int) -> Unit,
        onError: (Exception) -> Unit
    ): Future<*> = registrar.fetchUnreadCountForUser(token, pushType, onSuccess, onError)

    /**
     * Checks if push is already enabled
     * @return Boolean true if push is enabled
     */
    override val isPushEnabled: Boolean get() = registrar.isPushEnabled
}
