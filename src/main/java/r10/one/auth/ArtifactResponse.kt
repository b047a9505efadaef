/*
 * Turns a JSON response body into an ArtifactResponse, or an error body into a ServerError.
 * Success bodies decode through a private model that skips unknown keys, then get paired with the
 * ArtifactRequest that produced them. Error bodies use a second model, and a body that fails to
 * decode still yields an Error rather than an exception.
 */
package r10.one.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.JsonObject
import r10.one.auth.internal.JsonKeys

public data class ArtifactResponse internal constructor(
    internal val artifacts: JsonObject,
    internal val backendResponse: JsonObject?,
    internal val subjects: List<String>?,
    internal val artifactRequest: ArtifactRequest
) {

    public companion object {
        /**
         * "artifacts" has no default, so a body without it fails to decode and the exception
         * reaches the caller.
         */
        public fun fromJson(json: String, artifactRequest: ArtifactRequest): ArtifactResponse =
            JsonKeys.ignoreUnknownKeys.decodeFromString(JsonSuccessModel.serializer(), json)
                .toArtifactResponse(artifactRequest)

        public fun mapError(statusCode: Int, json: String, cause: Throwable? = null): Error {
            val model: JsonErrorModel = try {
                JsonKeys.ignoreUnknownKeys.decodeFromString(JsonErrorModel.serializer(), json)
            } catch (e: SerializationException) {
                // Returns from mapError directly, e.g. status 502 with body "oops" gives "CAT
                // Error 502 with invalid JSON response body: oops".
                return ServerError(
                    ErrorCode.IDSE0001, statusCode, cause,
                    "CAT Error $statusCode with invalid JSON response body: $json", "invalid_json_response"
                )
            }
            // At status 400, {"error":"x"} gives "CAT Error 400 x", and adding "description":"y"
            // appends ": y".
            val message: String =
                if (model.description == null) "CAT Error $statusCode ${model.error}"
                else "CAT Error $statusCode ${model.error}: ${model.description}"
            return ServerError(ErrorCode.IDXX0000, statusCode, cause, message, model.error)
        }
    }

    @Serializable
    private data class JsonSuccessModel(
        val artifacts: JsonObject,
        @SerialName("backend_response")
        val backendResponse: JsonObject? = null,
        val subjects: List<String>? = null
    ) {

        fun toArtifactResponse(artifactRequest: ArtifactRequest) =
            ArtifactResponse(artifacts, backendResponse, subjects, artifactRequest)

    }

    @Serializable
    private data class JsonErrorModel(
        val error: String,
        val description: String? = null
    )
}
