package r10.one.auth.telemetry

import io.opentelemetry.api.common.AttributeKey

import rc.a_2

/**
 * Key names are the exported field names, so renaming one changes what consumers receive.
 */
internal object SpanAttributes {
    val API_TYPE = a_2.W0
    val API_ENDPOINT = a_2.X0

    val API_REQUEST = AttributeKey.stringKey("apiRequest")
    /**
     * Shares its name with the API_RESPONSE event key.
     */
    val API_RESPONSE = AttributeKey.stringKey("response.body")
    val CLIENT_ID = AttributeKey.stringKey("clientId")
    val EASY_ID = AttributeKey.stringKey("easyId")
    val DEVICE_ID = AttributeKey.stringKey("deviceId")
    val RESPONSE_STATUS = a_2.b1
    val DEVICE_INFO = AttributeKey.stringKey("deviceInfo")
    val ID_SDK_LEVEL = AttributeKey.stringKey("idSdkLevel")
}
