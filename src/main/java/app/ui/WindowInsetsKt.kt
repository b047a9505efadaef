package app.ui

import android.view.View
import android.view.WindowInsets
import androidx.core.view.WindowInsetsCompat
import graphics.Insets

/** Resolves window insets from this view. Returns [Insets.NONE] when insets is null. */
internal fun View.resolveInsets(
  typeMask: Int,
  insets: WindowInsets? = rootWindowInsets,
  ignoringVisibility: Boolean = false,
): Insets {
  // Without insets, such as before the view is attached, every side resolves to zero.
  if (insets == null) return Insets.NONE
  val compat = WindowInsetsCompat.toWindowInsetsCompat(insets, this)
  // The ignoringVisibility flag chooses between the two lookups on the compat insets.
  return if (ignoringVisibility) compat.g(typeMask) else compat.f(typeMask)
}
