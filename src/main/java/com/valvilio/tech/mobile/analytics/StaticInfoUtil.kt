package com.valvilio.tech.mobile.analytics

import android.content.Context

/**
 * Public facade that forwards every call to RealStaticInfoUtil, so callers outside the package
 * need not touch the internal type.
 */
public object StaticInfoUtil {

    /**
     * getSdkInfo returns the information about the Analytics SDK such as module version and
     * editions.
     *
     * @param context to get the necessary info.
     */
    public fun getSdkInfo(context: Context): String = RealStaticInfoUtil.getSdkInfo(context)

    /**
     * getSdkInfoMap returns a `Map` of information about the Analytics SDK
     * such as module version and editions.
     *
     * @param context to get the necessary info.
     * @return `Map` of SDK info of module version and editions.
     */
    public fun getSdkInfoMap(context: Context): Map<String, Any> =
        RealStaticInfoUtil.getSdkInfoMap(context)
}
