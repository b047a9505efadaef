// Stand-in for the SDK utilities library's static information (a vendor artifact not served by
// any registry): the app part of the payload, "<name>/<version>".
package com.valvilio.tech.mobile.sdkutils

object StaticInfoUtil {
    @JvmStatic
    fun getAppInfo(): String = "${AppInfo.instance.name}/${AppInfo.instance.version.orEmpty()}"
}
