/*
 * Binds the item_message_system layout, whose ConstraintLayout root holds a LinearLayout container
 * and one text view, to typed fields. inflate creates the tree and passes its root to bind. bind
 * resolves both children and returns the wrapper. If the first is missing, the second is never
 * searched, and the exception names only the first.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilio.ecaresdk.R;

public final class ItemMessageSystemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout dynamicContentContainer;

  @NonNull
  public final TextView textDivider;

  private ItemMessageSystemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout dynamicContentContainer, @NonNull TextView textDivider) {
    this.rootView = rootView;
    this.dynamicContentContainer = dynamicContentContainer;
    this.textDivider = textDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageSystemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageSystemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching and added to parent afterwards only when
    // attachToParent is true. This path needs a non-null parent.
    View root = inflater.inflate(R.layout.item_message_system, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageSystemBinding bind(@NonNull View rootView) {
    // Fails with the id of the first required view that is missing.
    int id;
    // id ends up holding whichever of the two lookups broke out of this block, and the error path
    // after it uses that value.
    missingId: {
      id = R.id.dynamic_content_container;
      LinearLayout dynamicContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (dynamicContentContainer == null) {
        break missingId;
      }

      id = R.id.textDivider;
      TextView textDivider = ViewBindings.findChildViewById(rootView, id);
      if (textDivider == null) {
        break missingId;
      }

      // The cast runs after both lookups succeed and requires a ConstraintLayout root.
      return new ItemMessageSystemBinding((ConstraintLayout) rootView, dynamicContentContainer,
          textDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
