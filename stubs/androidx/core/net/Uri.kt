// Stand-in for androidx.core.net's Uri extensions (core-ktx is an AAR, not served as a jar).
@file:JvmName("UriKt")

package androidx.core.net

import android.net.Uri

fun String.toUri(): Uri = Uri.parse(this)
