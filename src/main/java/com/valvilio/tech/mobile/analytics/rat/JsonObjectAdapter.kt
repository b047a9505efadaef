/*
 * Lets Gson serialize org.json JSONObject values by printing each one to JSON text and re-parsing
 * that text with JsonParser; a null source prints as "null".
 */
package com.valvilio.tech.mobile.analytics.rat

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import org.json.JSONObject
import java.lang.reflect.Type

class JsonObjectAdapter : JsonSerializer<JSONObject> {
    override fun serialize(
        src: JSONObject?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonParser.parseString(src.toString())
    }
}
