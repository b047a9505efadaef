/*
 * Presents a bottom sheet that guides the user to scan their card, and plays an animated GIF on
 * API 28 and above. When it is shown, the sheet is sized to the visible window height minus the
 * action bar height and opened fully expanded. Cancelling dismisses the sheet and reports the
 * cancellation to RatTracking.
 */
package r10.one.auth.ekyc.ui

import android.content.Context
import android.graphics.ImageDecoder
import android.graphics.Rect
import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.IOException
import r10.one.auth.ekyc.R as AppResources
import r10.one.auth.ekyc.services.RatTracking

/**
 * The IOException can come from decoding the GIF resource during construction.
 */
internal class ScanActionSheet @Throws(IOException::class) constructor(context: Context) :
  BottomSheetDialog(context, AppResources.style.Content_BottomSheetDialog) {

  init {
    // Layout
    setContentView(AppResources.layout.action_sheet_scan)

    // GIF
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      val imageView = findViewById<ImageView>(AppResources.id.image_scan)
      val imageDecode = ImageDecoder.createSource(context.resources, AppResources.drawable.gif_scan)
      val imageDrawable = ImageDecoder.decodeDrawable(imageDecode)

      // The drawable is started and set only if the decode gives an animated result; otherwise the
      // view keeps its layout image.
      if (imageDrawable is AnimatedImageDrawable) {
        imageDrawable.start()
        imageView?.setImageDrawable(imageDrawable)
      }
    }

    // Cancel button
    findViewById<Button>(AppResources.id.button_cancel)?.apply {
      setOnClickListener {
        dismiss()
        RatTracking.track("mynumbercard_card_scan_cancelled")
      }
    }

    // Sizing is done in the show listener, where the bottom sheet container and the window's
    // visible frame are read.
    setOnShowListener { dialog ->
      (dialog as BottomSheetDialog)
        .findViewById<View>(AppResources.id.design_bottom_sheet)
        ?.let { view ->
          val rect = Rect()
          view.rootView.getWindowVisibleDisplayFrame(rect)

          // E.g. a 2000 px visible frame and a 168 px action bar dimension give an 1832 px sheet;
          // toInt drops any fraction.
          val height = rect.height() - context.resources.getDimension(AppResources.dimen.ekyc_action_bar_height)
          view.layoutParams.height = height.toInt()
          view.requestLayout()

          BottomSheetBehavior.from(view).apply {
            setState(BottomSheetBehavior.STATE_EXPANDED)
            // With the collapsed state skipped, a downward drag hides the sheet instead of leaving
            // it half open.
            setSkipCollapsed(true)
            setHideable(true)
          }
        }
    }

  }
}
