/*
 * Turns the dialog_file_select layout into an object whose fields point at its views. The inflate
 * overloads build the view tree from that layout and pass its root to bind. bind looks up seven
 * required child views by id and wraps them, with the RelativeLayout root, in an instance whose
 * fields are final. Both entry points end in bind, so any instance a caller receives has every
 * view field set. If a child is absent, bind throws and names the missing id rather than returning
 * a partly filled object.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilio.ecaresdk.R;

public final class DialogFileSelectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgCamera;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final ImageView imgDoc;

  @NonNull
  public final ImageView imgGallery;

  @NonNull
  public final TextView txtCamera;

  @NonNull
  public final TextView txtDoc;

  @NonNull
  public final TextView txtGallery;

  /**
   * The constructor is private, so instances come only from bind, after every lookup there has
   * returned a view.
   */
  private DialogFileSelectBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgCamera,
      @NonNull ImageView imgClose, @NonNull ImageView imgDoc, @NonNull ImageView imgGallery,
      @NonNull TextView txtCamera, @NonNull TextView txtDoc, @NonNull TextView txtGallery) {
    this.rootView = rootView;
    this.imgCamera = imgCamera;
    this.imgClose = imgClose;
    this.imgDoc = imgDoc;
    this.imgGallery = imgGallery;
    this.txtCamera = txtCamera;
    this.txtDoc = txtDoc;
    this.txtGallery = txtGallery;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFileSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attach, the root is returned detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFileSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The root is added by hand afterwards so that bind receives
    // the layout's own root, not the parent. When attachToParent is true, parent must therefore be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_file_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFileSelectBinding bind(@NonNull View rootView) {
    // Fails with the id of the first required view that is missing.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the id being
    // checked. For example, if imgDoc is absent, id stays at R.id.imgDoc and the exception below
    // names that entry. The views after it are not searched.
    missingId: {
      id = R.id.imgCamera;
      ImageView imgCamera = ViewBindings.findChildViewById(rootView, id);
      if (imgCamera == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.imgDoc;
      ImageView imgDoc = ViewBindings.findChildViewById(rootView, id);
      if (imgDoc == null) {
        break missingId;
      }

      id = R.id.img_gallery;
      ImageView imgGallery = ViewBindings.findChildViewById(rootView, id);
      if (imgGallery == null) {
        break missingId;
      }

      id = R.id.txtCamera;
      TextView txtCamera = ViewBindings.findChildViewById(rootView, id);
      if (txtCamera == null) {
        break missingId;
      }

      id = R.id.txtDoc;
      TextView txtDoc = ViewBindings.findChildViewById(rootView, id);
      if (txtDoc == null) {
        break missingId;
      }

      id = R.id.txtGallery;
      TextView txtGallery = ViewBindings.findChildViewById(rootView, id);
      if (txtGallery == null) {
        break missingId;
      }

      // This cast needs the given view to be a RelativeLayout. It runs only after all seven
      // lookups have succeeded.
      return new DialogFileSelectBinding((RelativeLayout) rootView, imgCamera, imgClose, imgDoc,
          imgGallery, txtCamera, txtDoc, txtGallery);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
