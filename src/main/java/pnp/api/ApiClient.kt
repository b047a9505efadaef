package pnp.api

import java.util.Date
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import pnp.model.ApiResponse
import pnp.model.DeviceRegistrationParams
import pnp.model.HistoryFilter
import pnp.model.MemberType
import pnp.model.PushHistoryResponse
import pnp.model.PushType
import pnp.model.UnreadCountResponse

/**
 * ApiClient calls the PNP API endpoints.
 * It holds the OkHttpClient and the parameters that are used to call the PNP API endpoints.
 */
class ApiClient
/**
 * @param builder builder holding the settings of this ApiClient.
 */
constructor(builder: ApiClientBuilder) {
    // Never null when built through ApiClientBuilder.build(), which rejects a missing client. If
    // it were null, execute() would return null and every call would read "{}".
    private val httpClient: OkHttpClient?
    private val baseUrl: String
    // clientId, clientSecret and deviceId are non-null after build(). accessToken and userId may
    // still be null.
    private val clientId: String?
    private val clientSecret: String?
    private val deviceId: String?
    private val accessToken: String?
    private val userId: String?
    private val clientType: String
    private val memberType: MemberType

    // Every field is copied from the builder once, here, so changing the builder later does not
    // affect this client.
    init {
        this.httpClient = builder.getHttpClient()
        this.baseUrl = builder.getDomain()
        this.clientId = builder.getClientId()
        this.clientSecret = builder.getClientSecret()
        this.deviceId = builder.getDeviceId()
        this.accessToken = builder.getAccessToken()
        this.userId = builder.getUserId()
        this.clientType = builder.getClientType()
        this.memberType = builder.getMemberType()
    }

    fun getAccessToken(): String? {
        return accessToken
    }

    fun getClientId(): String? {
        return clientId
    }

    fun getClientSecret(): String? {
        return clientSecret
    }

    fun getClientType(): String {
        return clientType
    }

    fun getDeviceId(): String? {
        return deviceId
    }

    fun getBaseUrl(): String {
        return baseUrl
    }

    fun getMemberType(): MemberType {
        return memberType
    }

    fun getUserId(): String? {
        return userId
    }

    /**
     * Check deny type
     * @return ApiResponse
     */
    @Throws(ApiException::class, JSONException::class)
    fun checkDenyType(): ApiResponse {
        val request = CheckDenyTypeRequest(this)
        val response = execute(request)
        // A null response or body is read as "{}". That object has no error keys, so checkError
        // passes and the result is built from an empty object. string() reads and closes the body,
        // so it can be read only once.
        val jsonString = if (response == null) "{}" else if (response.body == null) "{}" else response.body!!.string()
        // Throws JSONException when the body is not a JSON object.
        val json = JSONObject(jsonString!!)
        ApiUtils.checkError(json)
        return ApiResponse(json)
    }

    /**
     * Get push history
     * @param filter HistoryFilter
     * @return apiResponse
     */
    @Throws(ApiException::class, JSONException::class)
    fun getPushHistory(filter: HistoryFilter?): PushHistoryResponse {
        // A null filter sends no request and returns a response built from "{}".
        val request = if (filter == null) null else GetPushedHistoryRequest(this, filter)
        val response = if (request == null) null else execute(request)
        val jsonString = if (response == null) "{}" else if (response.body == null) "{}" else response.body!!.string()
        val json = JSONObject(jsonString!!)
        // A statusCode of 400 is not raised. The JSON is handed to PushHistoryResponse as
        // returned.
        if (json.optInt("statusCode") != 400) {
            ApiUtils.checkError(json)
        }
        return PushHistoryResponse(json)
    }

    /**
     * Unregister device
     */
    fun unregisterDevice() {
        val request = UnregisterDeviceRequest(this)
        val response = execute(request)
        val jsonString = if (response == null) "{}" else if (response.body == null) "{}" else response.body!!.string()
        val json = JSONObject(jsonString!!)
        // A 400 status is passed over, so this returns without an exception in that case.
        if (json.optInt("statusCode") != 400) {
            ApiUtils.checkError(json)
        }
    }

    /**
     * Register device
     * sync mode
     */
    fun registerDevice(params: DeviceRegistrationParams?) {
        // A null params sends nothing and returns without error.
        val request = if (params == null) null else RegisterDeviceRequest(this, params)
        val response = if (request == null) null else execute(request)
        val jsonString = if (response == null) "{}" else if (response.body == null) "{}" else response.body!!.string()
        val json = JSONObject(jsonString!!)
        ApiUtils.checkError(json)
    }

    /**
     * Update deny type
     */
    fun updateDenyType(pushFilter: Map<String, PushType>) {
        // An empty map still sends the call, with an empty pushtype field.
        val request = UpdateDenyTypeRequest(this, pushFilter)
        val response = execute(request)
        val jsonString = if (response == null) "{}" else if (response.body == null) "{}" else response.body!!.string()
        val json = JSONObject(jsonString!!)
        ApiUtils.checkError(json)
    }

    /**
     * Set message as unread
     */
    fun setHistoryUnread(requestId: String?, pushType: String?, start: Date?, end: Date?) {
        // Passing false selects the unread endpoint. No read flag is sent in the body.
        val request = SetHistoryStatusRequest(this, requestId, false, pushType, start, end)
        val response = execute(request)
        val jsonString = if (response == null) "{}" else if (response.body == null) "{}" else response.body!!.string()
        val json = JSONObject(jsonString!!)
        ApiUtils.checkError(json)
    }

    /**
     * Set message as read
     */
    fun setHistoryRead(requestId: String?, pushType: String?, start: Date?, end: Date?) {
        val request = SetHistoryStatusRequest(this, requestId, true, pushType, start, end)
        val response = execute(request)
        val jsonString = if (response == null) "{}" else if (response.body == null) "{}" else response.body!!.string()
        val json = JSONObject(jsonString!!)
        ApiUtils.checkError(json)
    }

    @Throws(ApiException::class, JSONException::class)
    fun getUnreadCount(pushType: String?): UnreadCountResponse {
        val request = GetUnreadCountRequest(this, pushType)
        val response = execute(request)
        val jsonString = if (response == null) "{}" else if (response.body == null) "{}" else response.body!!.string()
        val json = JSONObject(jsonString!!)
        ApiUtils.checkError(json)
        return UnreadCountResponse(json)
    }

    // Throws IllegalArgumentException before any network call when the token is null or empty.
    // This holds for every client type, though only "apic" sends it as a header and "rae" sends it
    // as a field.
    internal fun execute(request: ApiRequest): Response? {
        if (accessToken == null || accessToken.isEmpty()) {
            throw IllegalArgumentException("Specify valid access token, it should not be null or empty")
        }

        val requestBuilder = Request.Builder().url(request.getUrl()).method(request.getMethod(), request.buildBody())

        // Only "apic" puts the raw token in the Authorization header, with no scheme prefix.
        if (clientType == "apic") {
            if (accessToken != null) {
                requestBuilder.addHeader("Authorization", accessToken)
            }
        }

        // Synchronous: blocks the calling thread, and network failures surface as IOException from
        // OkHttp. Returns null only when httpClient is null.
        return httpClient?.newCall(requestBuilder.build())?.execute()
    }

    companion object Factory {
        fun newBuilder(): ApiClientBuilder {
            return ApiClientBuilder()
        }
    }

    /**
     * ApiClientBuilder is a factory to build ApiClient object.
     */
    class ApiClientBuilder {
        /**
         * Defaults are client type "rae" and NON_MEMBER. Any client type other than "rae" selects
         * the "pnp/..." paths and sends "responseFormat=json" instead of the token field.
         */
        private var domain: String = "https://pnp-api.example"
        private var clientId: String? = null
        private var clientSecret: String? = null
        private var accessToken: String? = null
        private var deviceId: String? = null
        private var userId: String? = null
        private var httpClient: OkHttpClient? = null
        private var clientType: String = "rae" // default
        private var memberType: MemberType = MemberType.NON_MEMBER

        /**
         * Set client id
         */
        fun setClientId(clientIdStr: String?): ApiClientBuilder {
            clientId = clientIdStr
            return this
        }

        /**
         * Set client secret
         */
        fun setClientSecret(clientSecretStr: String?): ApiClientBuilder {
            clientSecret = clientSecretStr
            return this
        }

        /**
         * Set device id
         */
        fun setDeviceId(deviceIdStr: String?): ApiClientBuilder {
            deviceId = deviceIdStr
            return this
        }

        fun setAccessToken(accessTokenStr: String?): ApiClientBuilder {
            accessToken = accessTokenStr
            return this
        }

        /**
         * Set base url of the API
         */
        fun setDomain(domain: String): ApiClientBuilder {
            this.domain = domain
            return this
        }

        /**
         * Set client type
         */
        fun setClientType(clientType: String): ApiClientBuilder {
            this.clientType = clientType
            return this
        }

        /**
         * Set member type
         */
        fun setMemberType(memberType: MemberType): ApiClientBuilder {
            this.memberType = memberType
            return this
        }

        /**
         * Set OkHttpClient
         */
        fun setHttpClient(httpClient: OkHttpClient?): ApiClientBuilder {
            this.httpClient = httpClient
            return this
        }

        /**
         * Set user id
         */
        fun setUserId(userId: String?): ApiClientBuilder {
            this.userId = userId
            return this
        }

        fun getAccessToken(): String? {
            return accessToken
        }

        fun getClientId(): String? {
            return clientId
        }

        fun getClientSecret(): String? {
            return clientSecret
        }

        fun getClientType(): String {
            return clientType
        }

        fun getDeviceId(): String? {
            return deviceId
        }

        fun getDomain(): String {
            return domain
        }

        fun getMemberType(): MemberType {
            return memberType
        }

        fun getHttpClient(): OkHttpClient? {
            return httpClient
        }

        fun getUserId(): String? {
            return userId
        }

        /**
         * Only null is rejected, so empty strings pass. accessToken and userId are not checked
         * here; a missing token fails later, on each call in execute().
         */
        fun build(): ApiClient {

            if (httpClient == null) {
                throw IllegalArgumentException("OkHttpClient not set")
            }
            if (clientId == null) {
                throw IllegalArgumentException("Client-Id not set")
            }
            if (clientSecret == null) {
                throw IllegalArgumentException("Client-Secret not set")
            }
            if (deviceId == null) {
                throw IllegalArgumentException("Device-Id not set")
            }
            return ApiClient(this)
        }
    }

}
