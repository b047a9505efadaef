package com.valvilio.tech.mobile.push

import android.content.Context
import com.valvilio.tech.mobile.push.model.PushHistory
import java.util.Date
import java.util.concurrent.Future
import pnp.model.PushType

/**
 * Public entry point to the SDK. The static state in the companion holds the active instance and
 * config.
 */
abstract class PushManager : BasePushManager() {
    /**
     * Query sending API target type.
     */
    @Suppress("EnumNaming")
    enum class PushManagerApiType {
        PushManagerAPITypeRAE,
        PushManagerAPITypeAPIC
    }

    /**
     * PushManager config param type.
     * Contains all necessary params for Push NotificationEvent SDK.
     */
    data class ContentProviderData(
        val pnpClientId: String?,
        val pnpClientSecret: String?,
        val raeDomain: String?,
        val gcmSenderId: String?,
        val apicDomain: String?
    )

    /**
     * Custom exception class for not having initialized before retrieving [PushManager] instance
     */
    class PushNotInitializedException(message: String?) : RuntimeException(message)

    /**
     * Custom exception class for PushManager errors.
     */
    class PushException(message: String?, cause: Throwable?) : RuntimeException(message, cause)

    abstract fun setApiType(type: PushManagerApiType)
    abstract fun refreshRegistration()

    /**
     * The calls of the JS bridge module, under the names it uses for the operations above.
     */
    fun registerPnp(token: String, onSuccess: (String) -> Unit, onError: (Exception) -> Unit) =
        fetchTags(token, onSuccess, onError)

    fun unregisterPnp(token: String, onSuccess: () -> Unit, onError: (Exception) -> Unit) =
        resetRegistration(token, onSuccess, onError)

    fun getDenyType(token: String, onSuccess: (Map<String, @JvmSuppressWildcards PushType>) -> Unit, onError: (Exception) -> Unit) =
        fetchDeviceInfo(token, onSuccess, onError)

    fun setDenyType(token: String, denyTypes: Map<String, PushType>, onSuccess: () -> Unit, onError: (Exception) -> Unit) =
        updateTags(token, denyTypes, onSuccess, onError)

    @Suppress("LongParameterList")
    fun getPushedHistory(
        token: String, limit: Int?, page: Int?, pushType: String?, from: Date?, to: Date?,
        onSuccess: (List<PushHistory>) -> Unit, onError: (Exception) -> Unit
    ) = fetchMessages(token, page, limit, pushType, from, to, onSuccess, onError)

    abstract fun getUnreadCount(token: String, pushType: String?, onSuccess: (Int) -> Unit, onError: (Exception) -> Unit): Future<*>

    @Suppress("LongParameterList")
    fun setHistoryRead(
        token: String, pushType: String?, requestId: String?, from: Date?, to: Date?,
        onSuccess: () -> Unit, onError: (Exception) -> Unit
    ) = fetchMessageHistory(token, requestId, pushType, from, to, onSuccess, onError)

    companion object {

        private var config: ContentProviderData? = null
        private var instance: PushManager? = null
        internal var errorHandler: ((PushException) -> Unit)? = null

        /**
         * Query ErrorHandler
         * @return the error handling callback
         */
        fun findErrorHandler() = errorHandler

        /**
         * @return the error handling callback
         */

        fun getErrorHandlerOrDefault(): ((PushException) -> Unit)? {
            // No default is supplied. This returns the same possibly-null handler as
            // findErrorHandler.
            return findErrorHandler()
        }

        /**
         * Initialize the PushManager with the primary configuration parameters and Push Device Target provider.
         *
         * @param pnpClientId - Primary/secondary PNP Client ID.
         * @param pnpClientSecret - Primary/secondary PNP Client Secret.
         * @param raeDomain - RAE Domain.
         * @param gcmSenderId - Primary/secondary GCM Sender ID.
         * @param apicDomain - APIC Domain.
         * @param pushDeviceTarget - Push SDK Registers device after receiving response of Push Device Target.
                                     This can be null.
         */
        @Suppress("LongParameterList")
        fun initialize(
            context: Context,
            pnpClientId: String,
            pnpClientSecret: String,
            raeDomain: String,
            gcmSenderId: String,
            apicDomain: String,
            pushDeviceTarget: PushDeviceTarget?
        ) {
            // The config is set before the instance is constructed. Calling initialize again
            // replaces both the config and the instance.
            setConfig(
                ContentProviderData(
                    pnpClientId,
                    pnpClientSecret,
                    raeDomain,
                    gcmSenderId,
                    apicDomain
                )
            )
            setInstance(
                PushManagerImpl(
                    context,
                    pnpClientId,
                    pnpClientSecret,
                    raeDomain,
                    gcmSenderId,
                    apicDomain,
                pushDeviceTarget
                )
            )
        }

        /**
         * Sets the PushManager instance.
         * @param instance the push manager
         */
        internal fun setInstance(instance: PushManager?) {
            this.instance = instance
        }

        fun setConfig(config: ContentProviderData?) {
            this.config = config
        }

        /**
         * @return the instance of PushManager
         */

        fun getInstance() = instance

        /**
         * Instance should have been initialized when getting it.
         * You can use [initialize] prior to this call.
         * @return The PushManager instance.
         * @throws [PushNotInitializedException] if it is not initialized.
         */
        @SuppressWarnings("UseCheckOrError")
        fun requireInstance(): PushManager {
            // instance is a mutable var and could be changed between the check and the return, so
            // the result is read again with !!.
            if (instance == null) {
                throw PushNotInitializedException("Push SDK was not initialized.")
            }
            return instance!!
        }

        /**
         * Enables/Disables logging of the core Push NotificationEvent SDK.
         * @param enabled whether logging should be enabled or not
         */
        fun setLoggingEnabled(enabled: Boolean) {
            PushLogger.setLoggingEnabled(enabled)
        }
    }
}
