/*
 * Shows a bottom sheet for a finished card scan, sized on show to the visible window height minus
 * the action bar height and opened fully expanded.
 */
package r10.one.auth.ekyc.ui

import android.content.Context
import android.graphics.Rect
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import r10.one.auth.ekyc.R as AppResources

internal class ScanCompleteSheet(context: Context) : BottomSheetDialog(context, AppResources.style.Content_BottomSheetDialog) {

  init {
    setContentView(AppResources.layout.action_sheet_scan_complete)

    setOnShowListener { dialog ->
      (dialog as BottomSheetDialog)
        .findViewById<View>(AppResources.id.design_bottom_sheet)
        ?.let { view ->
          val rect = Rect()
          view.rootView.getWindowVisibleDisplayFrame(rect)

          // Same sizing as ScanActionSheet: for example, 2000 px minus 168 px gives 1832 px.
          val height = rect.height() - context.resources.getDimension(AppResources.dimen.ekyc_action_bar_height)
          view.layoutParams.height = height.toInt()
          view.requestLayout()

          BottomSheetBehavior.from(view).apply {
            setState(BottomSheetBehavior.STATE_EXPANDED)
            // Hideable with collapse skipped, so dragging down dismisses it straight from the
            // expanded state.
            setSkipCollapsed(true)
            setHideable(true)
          }
        }
    }
  }
}
