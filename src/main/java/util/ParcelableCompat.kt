package util

import android.content.Intent
import android.os.Build
import android.os.Parcelable

/** Intent.getParcelableExtra with the class argument where the platform has it (API 33+). */
fun <T : Parcelable> Intent.getParcelableExtraCompat(key: String, clazz: Class<T>): T? =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) getParcelableExtra(key, clazz)
    else @Suppress("DEPRECATION") getParcelableExtra(key)
