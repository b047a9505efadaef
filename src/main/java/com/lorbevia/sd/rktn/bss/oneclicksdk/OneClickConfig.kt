package com.lorbevia.sd.rktn.bss.oneclicksdk

/**
 * Settings of the one-click SDK: the client application, its API key, the environment (the base URL
 * of the portal that serves the one-click pages), whether the sandbox is used and whether debug data
 * is logged. No SM-DP+ is set here: each profile names its own.
 */
class OneClickConfig private constructor(
    private val clientId: String?,
    private val environment: String?,
    private val sandbox: Boolean?,
    private val debug: Boolean,
) {
    fun portalUrl(): String? = environment

    fun smdpUrl(): String? = null

    fun applicationName(): String? = clientId

    fun installSettings(): Boolean? = sandbox

    fun logDebugData(): Boolean = debug

    private var apiKey: String? = null

    fun apiKey(): String? = apiKey

    class Builder {
        private var clientId: String? = null
        private var apiKey: String? = null
        private var environment: String? = null
        private var sandbox: Boolean? = null
        private var debug = false

        fun setClientId(clientId: String?) = apply { this.clientId = clientId }

        fun setApiKey(apiKey: String?) = apply { this.apiKey = apiKey }

        fun setEnvironment(environment: String?) = apply { this.environment = environment }

        fun setSandbox(sandbox: Boolean?) = apply { this.sandbox = sandbox }

        fun setDebug(debug: Boolean) = apply { this.debug = debug }

        fun build() = OneClickConfig(clientId, environment, sandbox, debug).also { it.apiKey = apiKey }
    }
}
