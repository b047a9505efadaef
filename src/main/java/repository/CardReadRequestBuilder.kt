package repository

import jp.co.valvilio.mobile.oneclicksdk.OneClickSdkConfig
import jp.co.valvilio.mobile.selletia.data.api.ApiService
import jp.co.valvilio.mobile.selletia.data.model.SyncStatusData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest
import jp.co.valvilio.mobile.selletia.data.model.UploadJpkiDocsRequest
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import token.TokenProvider2

/**
 * The eKYC backend: uploads of the card data, selfie, video and consent, and the session's sync
 * status. Requests go to the base URL of the current OneClickSdkConfig and carry the token of
 * [tokenProvider] as a bearer token.
 */
class CardReadRequestBuilder(private val tokenProvider: TokenProvider2) {
    /**
     * Built on first request. When no config or base URL is set this throws, and the next access
     * tries again; after the first success, later config changes are not seen.
     */
    private val api: ApiService by lazy {
        val baseUrl = OneClickSdkConfig.getCurrentConfig()?.baseUrl
            ?: throw IllegalStateException("OneClickSdkConfig with a baseUrl is not set")
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val token = runBlocking { tokenProvider.getToken() }
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }.build()
        // Retrofit rejects a base URL without a trailing slash, so one is added when missing.
        Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * The response body is discarded.
     */
    suspend fun uploadIcDocs(request: UploadICDocsRequest): Result<Unit> =
        call { api.uploadICDocs(request) }.map { }

    suspend fun uploadJpkiDocs(request: UploadJpkiDocsRequest): Result<Any?> =
        call { api.uploadJpkiDocs(request) }.map { null }

    /**
     * A successful response with no body counts as a failure.
     */
    suspend fun getSyncStatus(): Result<SyncStatusData> =
        call { api.getSyncStatus() }.mapCatching { it ?: throw IllegalStateException("Empty sync status") }

    /**
     * Any non-2xx status becomes a failure such as "HTTP 404". A successful response with no body
     * yields null.
     */
    private suspend fun <T> call(request: suspend () -> Response<T>): Result<T?> = runCatching {
        val response = request()
        if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code()}")
        response.body()
    }
}
