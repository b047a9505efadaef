/*
 * Creates SessionMediationOptions with the receiving activity as the calling activity, either with
 * all defaults or as configured in a builder block.
 */
@file:JvmName("SessionMediationOptionsKt")

package r10.one.auth.session

import androidx.fragment.app.FragmentActivity

val FragmentActivity.mediateAndResume get() = SessionMediationOptions(callingActivity = this)

@Suppress("NOTHING_TO_INLINE")
inline fun FragmentActivity.mediateAndResume(block: SessionMediationOptionsBuilder.() -> Unit) =
    SessionMediationOptionsBuilder(this).apply(block).build()
