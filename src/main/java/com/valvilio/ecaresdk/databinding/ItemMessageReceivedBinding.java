/*
 * Binds the item_message_received layout, which has a ConstraintLayout root, to typed fields. The
 * fields are a LinearLayout container, two Guideline views, an icon, and two text views. inflate
 * creates the tree and passes it to bind. bind checks each of the six children in declaration
 * order and constructs the object only if all are present. Guidelines are treated like any other
 * child: they must exist in the tree, or bind fails and names the guideline's id.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilio.ecaresdk.R;

public final class ItemMessageReceivedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout dynamicContentContainer;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView textReceived;

  @NonNull
  public final TextView tvDateReceived;

  private ItemMessageReceivedBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout dynamicContentContainer, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull ImageView icon, @NonNull TextView textReceived,
      @NonNull TextView tvDateReceived) {
    this.rootView = rootView;
    this.dynamicContentContainer = dynamicContentContainer;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.icon = icon;
    this.textReceived = textReceived;
    this.tvDateReceived = tvDateReceived;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached, and the root is added to parent afterwards when
    // requested. With a null parent, attachToParent must stay false.
    View root = inflater.inflate(R.layout.item_message_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageReceivedBinding bind(@NonNull View rootView) {
    // Fails with the id of the first required view that is missing.
    int id;
    // A break from this block leaves the failing id in id for the shared error path. On success
    // the block ends with a return, so the lines after it run only on failure.
    missingId: {
      id = R.id.dynamic_content_container;
      LinearLayout dynamicContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicContentContainer == null) {
        break missingId;
      }

      // A Guideline is a View, so findChildViewById locates it like any other widget. A layout
      // without this guideline fails here.
      id = R.id.guidelineEnd;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text_received;
      TextView textReceived = ViewBindings.findChildViewById(rootView, id);
      if (textReceived == null) {
        break missingId;
      }

      id = R.id.tvDateReceived;
      TextView tvDateReceived = ViewBindings.findChildViewById(rootView, id);
      if (tvDateReceived == null) {
        break missingId;
      }

      // The cast to ConstraintLayout needs the bound view to be that type, or a ClassCastException
      // is thrown.
      return new ItemMessageReceivedBinding((ConstraintLayout) rootView, dynamicContentContainer,
          guidelineEnd, guidelineStart, icon, textReceived, tvDateReceived);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed text followed by the resource name, for example ending in
    // tvDateReceived if that last lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
