package app.ui

import com.facebook.react.uimanager.a_2
import com.facebook.react.views.view.e_2

/** Alias for [a_2.i] as a receiver-style extension. */
internal fun e_2.getViewTag(): Int? = a_2.i(this)
