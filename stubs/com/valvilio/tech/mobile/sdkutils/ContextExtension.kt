// Stand-in for the SDK utilities library's Context helpers (a vendor artifact not served by any
// registry).
package com.valvilio.tech.mobile.sdkutils

import android.content.Context
import android.content.pm.PackageManager

object ContextExtension {
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
