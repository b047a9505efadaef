package pnp.api

import pnp.model.DeviceRegistrationParams

/**
 * POST form. The opts and previousDeviceId fields are sent only when set, and in their toString()
 * form.
 */
internal class RegisterDeviceRequest(api: ApiClient, param: DeviceRegistrationParams) : ApiRequest(api) {
    init {
        if (api.getClientType() == "rae") {
            addPathSegments("engine/api/PNPAndroid/RegisterDevice/20160301")
        } else {
            addPathSegments("pnp/" + api.getMemberType().pathSegment + "/register-android/api/register/android")
        }
        if (api.getUserId() != null) {
            addFormField("userid", api.getUserId())
        }
        if (param.opts != null) {
            addFormField("opts", param.opts)
        }
        if (param.previousDeviceId != null) {
            addFormField("previousDeviceId", param.previousDeviceId)
        }
    }
}
