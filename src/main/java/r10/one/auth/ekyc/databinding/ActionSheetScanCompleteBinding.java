/*
 * Binds the scan-complete sheet, which needs only an image and one header text view under a
 * ConstraintLayout root. inflate builds R.layout.action_sheet_scan_complete and hands it to bind,
 * which fails with a NullPointerException naming the first child it cannot find.
 */
package r10.one.auth.ekyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import r10.one.auth.ekyc.R;

import androidx.viewbinding.ViewBindings;

public final class ActionSheetScanCompleteBinding {
   private final ConstraintLayout rootView;

   public final ImageView imageScan;

   public final TextView textErrorHeader;

   private ActionSheetScanCompleteBinding(ConstraintLayout rootView, ImageView imageScan, TextView textErrorHeader) {
      this.rootView = rootView;
      this.imageScan = imageScan;
      this.textErrorHeader = textErrorHeader;
   }

   public View getRoot() {
      return this.getRootLayout();
   }

   public ConstraintLayout getRootLayout() {
      return this.rootView;
   }

   /**
    * Checks image_scan first, then text_error_header; the root must itself be a ConstraintLayout,
    * or the cast on return throws a ClassCastException.
    */
   public static ActionSheetScanCompleteBinding bind(View view) {
      int id = R.id.image_scan;
      ImageView imageScan = (ImageView)ViewBindings.findChildViewById(view, id);
      if (imageScan != null) {
         id = R.id.text_error_header;
         TextView textErrorHeader = (TextView)ViewBindings.findChildViewById(view, id);
         if (textErrorHeader != null) {
            return new ActionSheetScanCompleteBinding((ConstraintLayout)view, imageScan, textErrorHeader);
         }
      }

      // getResourceName turns the numeric id into a readable name for the error text.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActionSheetScanCompleteBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * attachToParent true with a null parent throws at addView, since parent is dereferenced only
    * there.
    */
   public static ActionSheetScanCompleteBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.action_sheet_scan_complete, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }
}
