package pnp.model

import org.json.JSONObject

/**
 * Check deny type response: the "pushtype" string "type1=1&type2=0" as a map.
 */
class ApiResponse(json: JSONObject) {
    /**
     * Empty pairs are skipped; a non-integer value throws NumberFormatException.
     */
    val pushTypes: Map<String, PushType> = json.optString("pushtype")
        .split("&")
        .filter { it.isNotEmpty() }
        .associate { it.substringBefore("=").trim() to PushType.fromInteger(it.substringAfter("=").toInt()) }
}
