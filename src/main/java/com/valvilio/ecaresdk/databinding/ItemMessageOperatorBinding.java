/*
 * Binds the item_message_operator layout to typed fields. That layout is a RelativeLayout root
 * holding two LinearLayout containers, an icon, another LinearLayout, and three text views.
 * inflate builds the tree and hands its root to bind. bind resolves seven children by id, then
 * builds the instance. The root itself is exposed twice: as the private root returned by getRoot
 * and as the public topviewOperator. Any missing child stops bind with an exception naming its id.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilio.ecaresdk.R;

public final class ItemMessageOperatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout dynamicContentContainer;

  @NonNull
  public final LinearLayout dynamicContentContainerr;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout rel;

  @NonNull
  public final TextView textReceived;

  /**
   * This field is the same object as rootView, not a child view, so changes made through either
   * reference affect one view.
   */
  @NonNull
  public final RelativeLayout topviewOperator;

  @NonNull
  public final TextView tvAgentName;

  @NonNull
  public final TextView tvDateReceived;

  private ItemMessageOperatorBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout dynamicContentContainer,
      @NonNull LinearLayout dynamicContentContainerr, @NonNull ImageView icon,
      @NonNull LinearLayout rel, @NonNull TextView textReceived,
      @NonNull RelativeLayout topviewOperator, @NonNull TextView tvAgentName,
      @NonNull TextView tvDateReceived) {
    this.rootView = rootView;
    this.dynamicContentContainer = dynamicContentContainer;
    this.dynamicContentContainerr = dynamicContentContainerr;
    this.icon = icon;
    this.rel = rel;
    this.textReceived = textReceived;
    this.topviewOperator = topviewOperator;
    this.tvAgentName = tvAgentName;
    this.tvDateReceived = tvDateReceived;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageOperatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageOperatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the root afterwards keeps bind working on the
    // layout root. parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_message_operator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageOperatorBinding bind(@NonNull View rootView) {
    // Fails with the id of the first required view that is missing.
    int id;
    // The labeled block records in id the last id attempted, so the error path after it can report
    // exactly which lookup returned null.
    missingId: {
      id = R.id.dynamic_content_container;
      LinearLayout dynamicContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicContentContainer == null) {
        break missingId;
      }

      // This id differs from the one looked up just above, so the two container fields reference
      // separate views.
      id = R.id.dynamic_content_containerr;
      LinearLayout dynamicContentContainerr = ViewBindings.findChildViewById(rootView, id);
      if (dynamicContentContainerr == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.rel;
      LinearLayout rel = ViewBindings.findChildViewById(rootView, id);
      if (rel == null) {
        break missingId;
      }

      id = R.id.text_received;
      TextView textReceived = ViewBindings.findChildViewById(rootView, id);
      if (textReceived == null) {
        break missingId;
      }

      // No lookup happens here and id is not changed. The root is cast directly, so if it is not a
      // RelativeLayout, a ClassCastException is thrown instead of the missing-view exception.
      RelativeLayout topviewOperator = (RelativeLayout) rootView;

      id = R.id.tvAgentName;
      TextView tvAgentName = ViewBindings.findChildViewById(rootView, id);
      if (tvAgentName == null) {
        break missingId;
      }

      id = R.id.tvDateReceived;
      TextView tvDateReceived = ViewBindings.findChildViewById(rootView, id);
      if (tvDateReceived == null) {
        break missingId;
      }

      // rootView and topviewOperator are the same object, passed into two constructor parameters.
      return new ItemMessageOperatorBinding((RelativeLayout) rootView, dynamicContentContainer,
          dynamicContentContainerr, icon, rel, textReceived, topviewOperator, tvAgentName,
          tvDateReceived);
    }
    // Reached only through a break, when id holds the failing lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
