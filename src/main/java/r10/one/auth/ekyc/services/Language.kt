/*
 * Holds the UI strings, per-code error texts and FAQ content for the flow, all parsed from one
 * JSON document. load reads a bundled asset first, then tries a remote copy from
 * DataHolder.languageUrl. Each successful parse overwrites only the sections it contains, so a
 * remote file without a section keeps the local one. Until load has run, the readers fall back to
 * empty or null values.
 */
package r10.one.auth.ekyc.services

import android.content.Context
import android.util.Log
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsText
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import r10.one.auth.DefaultClientBuilder
import r10.one.auth.ErrorCode
import r10.one.auth.InvalidServerResponseError
import r10.one.auth.ekyc.DataHolder
import r10.one.auth.network.throwIfError
import java.io.IOException

internal object Language {

    private val httpClient = DefaultClientBuilder.defaultHttpClient
    /**
     * This is evaluated when the object is first initialized, so a null DataHolder.languageUrl
     * makes that first access fail before load can run.
     */
    private val url = DataHolder.languageUrl ?: throw IllegalArgumentException("language url should not be null")

    private var text: Map<String, String>? = null
    private var errorText: Map<String, ErrorText>? = null
    private var faq: String? = null
    private lateinit var jsonString: String
    private lateinit var jsonObject: JsonObject

    private fun parseJson(string: String) {
        try {
            jsonObject = Json.parseToJsonElement(string).jsonObject
        } catch (error: SerializationException) {
            throw InvalidServerResponseError(ErrorCode.IDSR0046, "Language file cannot be parsed", error)
        }

        // Keys other than language, errors and faq are ignored. A section missing from this
        // document leaves the earlier value in place.
        jsonObject.forEach {
            when (it.key) {
                "language" -> {
                    text = parseLanguageText(it.value)
                }
                "errors" -> {
                    errorText = parseErrorText(it.value)
                }
                "faq" -> {
                    faq = it.value.jsonPrimitive.content
                }
            }
        }
    }

    internal suspend fun load(context: Context) {

        try {
            // The local asset must exist. If reading it throws an IOException, load reports
            // IDSR0045 and never reaches the remote fetch.
            jsonString = context.assets.open("ekyc-generic-ja-jp.json")
                .bufferedReader()
                .use { it.readText() }
            parseJson(jsonString)
        } catch (error: IOException) {
            throw InvalidServerResponseError(ErrorCode.IDSR0045, "Local language file not found", error)
        }

        /*
         * And now, going for the remote file
         */
        try {
            // Request
            val response = httpClient.prepareGet(url)
                .execute()

            // Check for data
            jsonString = response.throwIfError().bodyAsText()
            parseJson(jsonString)
        } catch (error: Exception) {
            if (Log.isLoggable("Language", Log.WARN)) {
                Log.println(Log.WARN, "Language", "Could not retrieve remote language file. Using local file instead.")
            }
        }
    }

    private fun parseLanguageText(jsonElement: JsonElement): Map<String, String> {
        return Json.decodeFromJsonElement(
            deserializer = MapSerializer(String.serializer(), String.serializer()),
            element = jsonElement
        )
    }

    private fun parseErrorText(jsonElement: JsonElement): Map<String, ErrorText> {
        // Each value under errors is decoded as one ErrorText, keyed by its error id.
        return jsonElement.jsonObject.mapValues {
            Json.decodeFromJsonElement(
                deserializer = ErrorText.serializer(),
                element = it.value
            )
        }
    }

    /**
     * For an unknown id, or before load, this returns an ErrorText with an empty title and
     * message. The error views replace those with their own defaults.
     */
    internal fun getError(id: String): ErrorText {
        return errorText?.get(
            id
        ) ?: ErrorText("", "")
    }

    internal fun getLanguage(id: String): String {
        return text?.get(id) ?: ""
    }

    /**
     * Only instructions_1, which gets fixed markup, and faq are known. Any other id yields null,
     * and so does faq before a file has supplied it.
     */
    internal fun text(id: String): String? {
        if (id == "instructions_1") {
            return "6~16桁の<font color='#BF0000'><b>署名用電子証明書</b></font>暗証番号を入力"
        } else if (id == "faq") {
            return faq
        }
        return null
    }
}
