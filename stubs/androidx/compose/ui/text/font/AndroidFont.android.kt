// Stand-in for the Android-only androidx.compose.ui.text.font.Font(resId) of Compose: the desktop build
// cannot load an Android font resource, so the face is the platform's sans-serif in the asked weight.
@file:JvmName("AndroidFontKt_android")
@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package androidx.compose.ui.text.font

import androidx.compose.ui.text.platform.SystemFont

fun Font(resId: Int, weight: FontWeight = FontWeight.Normal, style: FontStyle = FontStyle.Normal): Font =
    SystemFont("sans-serif", weight, style)
