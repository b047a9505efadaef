package screens.util

import android.view.View
import com.swmansion.rnscreens.Screen

/**
 * A view counts as laid out when at least one of these holds:
 * 1. [View.isLaidOut] property of the view is true
 * 2. [View.getHeight] and/or [View.getWidth] are above 0
 */
internal fun View.isViewLaidOut(): Boolean {
  return isLaidOut || height > 0 || width > 0
}

/**
 * True only for a form sheet whose single detent is -1.0.
 */
internal fun Screen.hasFullScreenDetent(): Boolean =
  stackPresentation == Screen.StackPresentation.FORM_SHEET && sheetDetents.size == 1 && sheetDetents.first() == -1.0

internal val Screen.isFormSheetUnlaidOut: Boolean
  get() {
    if (!isFormSheet) {
      return false
    }

    // A missing content wrapper counts as unlaid out; screen and wrapper must both be laid out.
    return if (!isViewLaidOut() || !(contentWrapper ?: return true).isViewLaidOut()) {
      true
    } else {
      false
    }
  }

internal val Screen.isFormSheet: Boolean
  get() = stackPresentation == Screen.StackPresentation.FORM_SHEET
