/*
 * Holds the attribute keys used on spans and events. Method, full URL and response status reuse
 * OpenTelemetry semantic-convention keys, and the rest are plain string keys named here.
 */
package r10.one.auth.telemetry

import io.opentelemetry.api.common.AttributeKey

import io.opentelemetry.semconv.HttpAttributes
import io.opentelemetry.semconv.UrlAttributes

internal object SpanAttributes {
    val API_TYPE = HttpAttributes.HTTP_REQUEST_METHOD
    val API_ENDPOINT = UrlAttributes.URL_FULL

    /**
     * traceRequest fills this with the request dump only when sensitive data is allowed.
     */
    val API_REQUEST = AttributeKey.stringKey("apiRequest")
    /**
     * This shares its name, "response.body", with the SpanEvents.API_RESPONSE event.
     */
    val API_RESPONSE = AttributeKey.stringKey("response.body")
    val CLIENT_ID = AttributeKey.stringKey("clientId")
    val EASY_ID = AttributeKey.stringKey("easyId")
    val DEVICE_ID = AttributeKey.stringKey("deviceId")
    val RESPONSE_STATUS = HttpAttributes.HTTP_RESPONSE_STATUS_CODE
    val DEVICE_INFO = AttributeKey.stringKey("deviceInfo")
    val ID_SDK_LEVEL = AttributeKey.stringKey("idSdkLevel")
}
