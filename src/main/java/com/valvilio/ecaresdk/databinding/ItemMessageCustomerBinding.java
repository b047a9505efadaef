/*
 * Binds the item_message_customer layout, a RelativeLayout holding a linear text container and
 * three text views, to typed fields. inflate creates the tree from the layout and defers to bind.
 * bind resolves the four children in a fixed order and builds the instance only when all of them
 * are found. Otherwise it throws with the name of the first id that failed to resolve.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilio.ecaresdk.R;

public final class ItemMessageCustomerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout layoutCustomerText;

  @NonNull
  public final TextView textSent;

  @NonNull
  public final TextView tvCustomerLastName;

  @NonNull
  public final TextView tvDateSent;

  /**
   * Only bind calls this constructor, so every field it sets has already been checked as non-null.
   */
  private ItemMessageCustomerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layoutCustomerText, @NonNull TextView textSent,
      @NonNull TextView tvCustomerLastName, @NonNull TextView tvDateSent) {
    this.rootView = rootView;
    this.layoutCustomerText = layoutCustomerText;
    this.textSent = textSent;
    this.tvCustomerLastName = tvCustomerLastName;
    this.tvDateSent = tvDateSent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached during inflation, and parent.addView runs afterwards only when
    // asked. This keeps the value passed to bind equal to the layout root in both cases.
    View root = inflater.inflate(R.layout.item_message_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageCustomerBinding bind(@NonNull View rootView) {
    // Fails with the id of the first required view that is missing.
    int id;
    // The lookups run in the order the fields are declared. For example, if both text_sent and
    // tvDateSent are missing, the message names text_sent, because the break after its lookup
    // comes first.
    missingId: {
      id = R.id.layout_customer_text;
      LinearLayout layoutCustomerText = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomerText == null) {
        break missingId;
      }

      id = R.id.text_sent;
      TextView textSent = ViewBindings.findChildViewById(rootView, id);
      if (textSent == null) {
        break missingId;
      }

      id = R.id.tv_customer_last_name;
      TextView tvCustomerLastName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerLastName == null) {
        break missingId;
      }

      id = R.id.tvDateSent;
      TextView tvDateSent = ViewBindings.findChildViewById(rootView, id);
      if (tvDateSent == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all four children have resolved.
      return new ItemMessageCustomerBinding((RelativeLayout) rootView, layoutCustomerText, textSent,
          tvCustomerLastName, tvDateSent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception text combines the fixed prefix with the resource name found for id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
