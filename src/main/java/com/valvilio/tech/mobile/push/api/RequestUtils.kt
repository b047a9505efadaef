package com.valvilio.tech.mobile.push.api

import com.valvilio.tech.mobile.push.PushManager
import com.valvilio.tech.mobile.push.model.FilterType
import org.json.JSONObject

internal object RequestUtils {
    private const val PARAM_ERROR = "error"
    private const val PARAM_ERROR_DESC = "error_description"
    private const val PARAM_ERROR_MSG = "errorMessage"
    private const val PARAM_STATUS_CODE = "statusCode"

    /**
     * Throw an exception when the API response contains an error.
     *
     * @param json response body possibly containing error data
     * @throws PnpException when the response contains an error
     */
    @Throws(PnpException::class)
    fun checkJsonForError(json: JSONObject) {
        val error: String
        val desc: String
        // The login-style error is checked first, so a body with both shapes reports error and
        // error_description.
        if (json.has(PARAM_ERROR) && json.has(PARAM_ERROR_DESC)) {
            // Login API has an error
            error = json.optString(PARAM_ERROR)
            desc = json.optString(PARAM_ERROR_DESC)
            throw PnpException(error, desc)
        }
        // A missing statusCode passes, and so does a value of exactly 200; anything else,
        // including a non-numeric value read as 0, throws.
        if (json.has(PARAM_STATUS_CODE) && json.optInt(PARAM_STATUS_CODE) != 200) {
            // PNP API encounters some error (server, auth, etc)
            error = json.optString(PARAM_STATUS_CODE)
            desc = json.optString(PARAM_ERROR_MSG)
            throw PnpException(error, desc)
        }
    }

    /**
     * Create and return a URL query string containing the key-value pairs represented by the map.
     *
     * @param options the options to be added to the query
     * @return URL query string
     */
    fun options2String(options: Map<String, String>): String = with(StringBuilder()) {
        // Keys and values are appended as they are, without URL encoding, in the map's iteration
        // order.
        options.forEach { (key, value) ->
            if (isNotEmpty()) this.append('&')
            this.append(key)
            this.append('=')
            this.append(value)
        }
        this.toString()
    }

    /**
     * Builds "key=value" pairs joined by '&' from each FilterType's value, for example {"a": type
     * with value 1} gives "a=1".
     */
    fun pushTypes2String(pushTypes: Map<String, FilterType>): String = with(StringBuilder()) {
        pushTypes.forEach { (key, value) ->
            if (isNotEmpty()) this.append('&')
            this.append(key)
            this.append('=')
            this.append(value.value)
        }
        this.toString()
    }

    /**
     * Create and return a Map containing the key-value pairs between '=' and '&'.<br></br>
     * The string should have the format "key1=value1&key2=value2".<br></br>
     * If empty ("") string is passed, the Map returned will also be empty.
     *
     * @param pushString the string to be converted to Map
     * @return the Map represented by the string
     */
    fun string2PushTypes(pushString: String): Map<String, FilterType> {
        val pushTypes: MutableMap<String, FilterType> = HashMap()
        val checkedTypes = pushString.split("&")
        // Empty segments are dropped, so "a=1&&b=0&" parses the same as "a=1&b=0", and "" gives an
        // empty map.
        val lastIndex = checkedTypes.indexOfLast { it.isNotEmpty() }
        checkedTypes
            .take(if (lastIndex < 0) 0 else lastIndex + 1)
            .filter(String::isNotEmpty)
            .forEach {
                val values = it.split("=").toTypedArray()
                // A segment with no '=' or with more than one '=' rejects the whole string.
                if (values.size != 2) {
                    throw IllegalArgumentException(with(StringBuilder()) {
                        append("Invalid data: ")
                        append(pushString)
                        toString()
                    })
                }

                try {
                    // Only the key is trimmed of whitespace and control characters; a value with
                    // spaces fails toInt. Duplicate keys keep the last value.
                    pushTypes[values[0].trim { c -> c <= ' ' }] =
                        FilterType.fromInteger(values[1].toInt())
                } catch (nfe: NumberFormatException) {
                    // The error callback is notified before the exception is rethrown, so callers
                    // see both.
                    PushManager.errorCallback?.invoke(
                        PushManager.PnpException("Invalid string data to convert push types", nfe))
                    throw IllegalArgumentException("Invalid data: $pushString", nfe)
                }
            }
        return pushTypes
    }
}
