/*
 * Binds the error sheet layout to typed fields. bind finds a cancel button, an image and three
 * text views under the given root and stores them along with the root, cast to ConstraintLayout.
 * The inflate overloads build R.layout.action_sheet_error and then call bind. A binding is
 * produced only when all five children exist; otherwise bind throws, so no field of a returned
 * binding is null.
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

public final class ActionSheetErrorBinding {
   private final ConstraintLayout rootView;

   public final Button buttonCancel;

   public final ImageView imageScan;

   public final TextView textErrorCode;

   public final TextView textErrorHeader;

   public final TextView textErrorMessage;

   private ActionSheetErrorBinding(ConstraintLayout rootView, Button buttonCancel, ImageView imageScan, TextView textErrorCode, TextView textErrorHeader, TextView textErrorMessage) {
      this.rootView = rootView;
      this.buttonCancel = buttonCancel;
      this.imageScan = imageScan;
      this.textErrorCode = textErrorCode;
      this.textErrorHeader = textErrorHeader;
      this.textErrorMessage = textErrorMessage;
   }

   public View getRoot() {
      return this.getRootLayout();
   }

   public ConstraintLayout getRootLayout() {
      return this.rootView;
   }

   /**
    * The variable id always holds the lookup in progress, so when a check fails, control drops to
    * the throw with the id of the first missing child.
    */
   public static ActionSheetErrorBinding bind(View view) {
      int id = R.id.button_cancel;
      Button buttonCancel = (Button)ViewBindings.findChildViewById(view, id);
      if (buttonCancel != null) {
         id = R.id.image_scan;
         ImageView imageScan = (ImageView)ViewBindings.findChildViewById(view, id);
         if (imageScan != null) {
            id = R.id.text_error_code;
            TextView textErrorCode = (TextView)ViewBindings.findChildViewById(view, id);
            if (textErrorCode != null) {
               id = R.id.text_error_header;
               TextView textErrorHeader = (TextView)ViewBindings.findChildViewById(view, id);
               if (textErrorHeader != null) {
                  id = R.id.text_error_message;
                  TextView textErrorMessage = (TextView)ViewBindings.findChildViewById(view, id);
                  if (textErrorMessage != null) {
                     return new ActionSheetErrorBinding((ConstraintLayout)view, buttonCancel, imageScan, textErrorCode, textErrorHeader, textErrorMessage);
                  }
               }
            }
         }
      }

      // Resolving the id to its resource name makes the message readable; this call can itself
      // throw if the id has no resource entry.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   public static ActionSheetErrorBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   /**
    * Passes attachToRoot false so that inflate returns the sheet root rather than parent, while
    * parent still supplies layout params; the view is attached afterwards only on request.
    */
   public static ActionSheetErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.action_sheet_error, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }
}
