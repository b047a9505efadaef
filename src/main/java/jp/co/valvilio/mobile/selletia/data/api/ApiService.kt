/*
 * Retrofit interface with two suspending POST calls that upload document payloads as request
 * bodies, and one GET that reads sync status; each returns a Response, so callers must check its
 * HTTP status themselves.
 */
package jp.co.valvilio.mobile.selletia.data.api

import jp.co.valvilio.mobile.selletia.data.model.SyncStatusData
import jp.co.valvilio.mobile.selletia.data.model.UploadICDocsRequest
import jp.co.valvilio.mobile.selletia.data.model.UploadJpkiDocsRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    /**
     * The Void body type means only the status and headers are used, and no response body is
     * parsed.
     */
    @POST("docsUploadForIC")
    suspend fun uploadICDocs(
        @Body request: UploadICDocsRequest
    ): Response<Void>

    @POST("docsUploadForJpki")
    suspend fun uploadJpkiDocs(
        @Body request: UploadJpkiDocsRequest
    ): Response<Void>

    @GET("getSyncStatus")
    suspend fun getSyncStatus(): Response<SyncStatusData>
}
