/*
 * View binding for the activity_ecare layout, holding typed references to its chat screen views
 * under a RelativeLayout root. Both inflate methods create the layout and pass it to bind. bind
 * looks up each required child by id in a fixed order and returns a binding only when all are
 * found. Otherwise it throws a NullPointerException naming the first missing id. The warning
 * banner is an included layout, so it is wrapped in its own LayoutWarningBannerBinding; a
 * WarningBanner can take that binding.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.eyalbira.loadingdots.LoadingDots;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.valvilio.ecaresdk.R;

public final class ActivityEcareBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbarEcareview;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final EditText editTextMessage;

  @NonNull
  public final ImageView ivLogg;

  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final RelativeLayout layoutGchatChatbox;

  @NonNull
  public final LinearProgressIndicator linearIndicator;

  @NonNull
  public final TextView logoTv;

  @NonNull
  public final RecyclerView mMessageRecycler;

  @NonNull
  public final LoadingDots textIndicator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final View view;

  /**
   * A nested binding for the included banner layout, not a plain view.
   */
  @NonNull
  public final LayoutWarningBannerBinding warningBanner;

  private ActivityEcareBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbarEcareview,
      @NonNull Button btnSend, @NonNull EditText editTextMessage, @NonNull ImageView ivLogg,
      @NonNull ImageView ivPlaceholder, @NonNull RelativeLayout layoutGchatChatbox,
      @NonNull LinearProgressIndicator linearIndicator, @NonNull TextView logoTv,
      @NonNull RecyclerView mMessageRecycler, @NonNull LoadingDots textIndicator,
      @NonNull Toolbar toolbar, @NonNull View view,
      @NonNull LayoutWarningBannerBinding warningBanner) {
    this.rootView = rootView;
    this.appbarEcareview = appbarEcareview;
    this.btnSend = btnSend;
    this.editTextMessage = editTextMessage;
    this.ivLogg = ivLogg;
    this.ivPlaceholder = ivPlaceholder;
    this.layoutGchatChatbox = layoutGchatChatbox;
    this.linearIndicator = linearIndicator;
    this.logoTv = logoTv;
    this.mMessageRecycler = mMessageRecycler;
    this.textIndicator = textIndicator;
    this.toolbar = toolbar;
    this.view = view;
    this.warningBanner = warningBanner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEcareBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEcareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params.
    // When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_ecare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEcareBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, with id still
    // holding the view that was not found.
    missingId: {
      id = R.id.appbar_ecareview;
      AppBarLayout appbarEcareview = ViewBindings.findChildViewById(rootView, id);
      if (appbarEcareview == null) {
        break missingId;
      }

      id = R.id.btnSend;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.editTextMessage;
      EditText editTextMessage = ViewBindings.findChildViewById(rootView, id);
      if (editTextMessage == null) {
        break missingId;
      }

      id = R.id.iv_logg;
      ImageView ivLogg = ViewBindings.findChildViewById(rootView, id);
      if (ivLogg == null) {
        break missingId;
      }

      id = R.id.iv_placeholder;
      ImageView ivPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceholder == null) {
        break missingId;
      }

      id = R.id.layout_gchat_chatbox;
      RelativeLayout layoutGchatChatbox = ViewBindings.findChildViewById(rootView, id);
      if (layoutGchatChatbox == null) {
        break missingId;
      }

      id = R.id.linear_indicator;
      LinearProgressIndicator linearIndicator = ViewBindings.findChildViewById(rootView, id);
      if (linearIndicator == null) {
        break missingId;
      }

      id = R.id.logo_tv;
      TextView logoTv = ViewBindings.findChildViewById(rootView, id);
      if (logoTv == null) {
        break missingId;
      }

      id = R.id.mMessageRecycler;
      RecyclerView mMessageRecycler = ViewBindings.findChildViewById(rootView, id);
      if (mMessageRecycler == null) {
        break missingId;
      }

      id = R.id.text_indicator;
      LoadingDots textIndicator = ViewBindings.findChildViewById(rootView, id);
      if (textIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.warning_banner;
      // Found as a plain View and then bound, so a missing view inside the banner layout fails in
      // LayoutWarningBannerBinding.bind rather than here.
      View warningBanner = ViewBindings.findChildViewById(rootView, id);
      if (warningBanner == null) {
        break missingId;
      }
      LayoutWarningBannerBinding binding__warningBanner = LayoutWarningBannerBinding.bind(warningBanner);

      // Reached only when all thirteen lookups succeeded.
      return new ActivityEcareBinding((RelativeLayout) rootView, appbarEcareview, btnSend,
          editTextMessage, ivLogg, ivPlaceholder, layoutGchatChatbox, linearIndicator, logoTv,
          mMessageRecycler, textIndicator, toolbar, view, binding__warningBanner);
    }
    // getResourceName gives the full "package:type/entry" name, so the message shows which id is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
