/*
 * Binds the scan sheet layout to four typed children, namely a cancel button, an image and two
 * text views, plus its ConstraintLayout root. The inflate overloads create the view from
 * R.layout.action_sheet_scan and pass it to bind, which either returns a binding with every field
 * set or throws. The constructor is private, so bind is the only way to obtain an instance.
 */
package r10.one.auth.ekyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import r10.one.auth.ekyc.R;

import androidx.viewbinding.ViewBindings;

public final class ActionSheetScanBinding {
   private final ConstraintLayout rootView;

   public final Button buttonCancel;

   public final ImageView imageScan;

   public final TextView pushHeaderText;

   public final TextView textErrorMessage;

   private ActionSheetScanBinding(ConstraintLayout rootView, Button buttonCancel, ImageView imageScan, TextView pushHeaderText, TextView textErrorMessage) {
      this.rootView = rootView;
      this.buttonCancel = buttonCancel;
      this.imageScan = imageScan;
      this.pushHeaderText = pushHeaderText;
      this.textErrorMessage = textErrorMessage;
   }

   public View getRoot() {
      return this.getRootLayout();
   }

   public ConstraintLayout getRootLayout() {
      return this.rootView;
   }

   /**
    * Each lookup is nested inside the previous success, and id is updated before every lookup. A
    * null result therefore skips to the throw with the failing id; for example, it reports
    * push_header_text if the button and image were found but that view was not.
    */
   public static ActionSheetScanBinding bind(View view) {
      int id = R.id.button_cancel;
      Button buttonCancel = (Button)ViewBindings.findChildViewById(view, id);
      if (buttonCancel != null) {
         id = R.id.image_scan;
         ImageView imageScan = (ImageView)ViewBindings.findChildViewById(view, id);
         if (imageScan != null) {
            id = R.id.push_header_text;
            TextView pushHeaderText = (TextView)ViewBindings.findChildViewById(view, id);
            if (pushHeaderText != null) {
               id = R.id.text_error_message;
               TextView textErrorMessage = (TextView)ViewBindings.findChildViewById(view, id);
               if (textErrorMessage != null) {
                  return new ActionSheetScanBinding((ConstraintLayout)view, buttonCancel, imageScan, pushHeaderText, textErrorMessage);
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActionSheetScanBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * The layout is never attached during inflation, so the returned root is always the sheet
    * itself; attaching happens afterwards only when requested.
    */
   public static ActionSheetScanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.action_sheet_scan, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }
}
