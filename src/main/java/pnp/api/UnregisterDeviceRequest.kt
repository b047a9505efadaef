package pnp.api

/**
 * Sends only the base credentials, with no userid field.
 */
internal class UnregisterDeviceRequest(api: ApiClient) : ApiRequest(api) {
    init {
        if (api.getClientType() == "rae") {
            addPathSegments("engine/api/PNPAndroid/UnregisterDevice/20160301")
        } else {
            addPathSegments("pnp/" + api.getMemberType().pathSegment + "/unregister-android/api/unregister/android")
        }
    }
}
