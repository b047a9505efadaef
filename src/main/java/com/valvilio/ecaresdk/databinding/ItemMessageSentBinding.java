/*
 * Binds the item_message_sent layout, a ConstraintLayout root with two Guideline views and two
 * text views, to typed fields. inflate produces the tree from the layout resource and forwards its
 * root to bind. bind resolves the four required children in order and returns the instance only
 * when each is found. Otherwise it throws a NullPointerException carrying the first missing id's
 * resource name.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilio.ecaresdk.R;

public final class ItemMessageSentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final TextView textSent;

  @NonNull
  public final TextView tvDateSent;

  /**
   * Because this constructor is private, all four child fields are guaranteed non-null by the
   * checks in bind.
   */
  private ItemMessageSentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull TextView textSent, @NonNull TextView tvDateSent) {
    this.rootView = rootView;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.textSent = textSent;
    this.tvDateSent = tvDateSent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false during inflation, so bind sees the layout root. The manual addView
    // afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.item_message_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageSentBinding bind(@NonNull View rootView) {
    // Fails with the id of the first required view that is missing.
    int id;
    // The guidelines are checked before the text views. If the first guideline is missing, the
    // message names guidelineEnd even when other views are also absent.
    missingId: {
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

      id = R.id.text_sent;
      TextView textSent = ViewBindings.findChildViewById(rootView, id);
      if (textSent == null) {
        break missingId;
      }

      id = R.id.tvDateSent;
      TextView tvDateSent = ViewBindings.findChildViewById(rootView, id);
      if (tvDateSent == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, the cast throws a ClassCastException.
      return new ItemMessageSentBinding((ConstraintLayout) rootView, guidelineEnd, guidelineStart,
          textSent, tvDateSent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
