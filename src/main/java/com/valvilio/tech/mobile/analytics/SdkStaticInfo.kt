package com.valvilio.tech.mobile.analytics

import android.content.Context

/**
 * Contains SDK static information.
 *
 * @property sdkInfo Put the sdk name and sdk version to a map.
 * @see StaticInfoUtil.getSdkInfoMap
 * @property appInfo Put app name and app version to a string.
 * @see com.valvilio.tech.mobile.sdkutils.StaticInfoUtil.getAppInfo
 * @property packageName The package name of the host app.
 * @see android.content.Context.getPackageName
 */
internal data class SdkStaticInfo(
    val sdkInfo: Map<String, Any>,
    val appInfo: String,
    val packageName: String
) {

    companion object {

        /**
         * Builds the info from the context package and the StaticInfoUtil helpers, so all three
         * values describe the host app and this SDK.
         */
        fun create(context: Context): SdkStaticInfo {
            return SdkStaticInfo(
                sdkInfo = StaticInfoUtil.getSdkInfoMap(context),
                appInfo = com.valvilio.tech.mobile.sdkutils.StaticInfoUtil.getAppInfo(),
                packageName = context.packageName
            )
        }
    }
}
