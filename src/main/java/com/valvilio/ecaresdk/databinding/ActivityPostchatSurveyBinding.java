/*
 * View binding for the activity_postchat_survey layout, holding typed references to a toolbar,
 * logo views, a progress bar and a WebView under a RelativeLayout root. Both inflate methods
 * inflate the layout and hand it to bind. bind looks up the seven required children in a fixed
 * order and builds the binding only if every one exists, otherwise it throws a
 * NullPointerException that names the missing id.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.valvilio.ecaresdk.R;

public final class ActivityPostchatSurveyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up by appbar_postchatview.
   */
  @NonNull
  public final AppBarLayout appbarPostchatview;

  @NonNull
  public final ImageView ivLogg;

  @NonNull
  public final ImageView ivPlaceholder;

  @NonNull
  public final TextView logoTv;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final WebView webview;

  private ActivityPostchatSurveyBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appbarPostchatview, @NonNull ImageView ivLogg,
      @NonNull ImageView ivPlaceholder, @NonNull TextView logoTv,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.appbarPostchatview = appbarPostchatview;
    this.ivLogg = ivLogg;
    this.ivPlaceholder = ivPlaceholder;
    this.logoTv = logoTv;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPostchatSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout params are not taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPostchatSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets the root take the parent's layout params. With
    // attachToParent true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_postchat_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPostchatSurveyBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw below, and id still holds the view
    // that was not found.
    missingId: {
      id = R.id.appbar_postchatview;
      AppBarLayout appbarPostchatview = ViewBindings.findChildViewById(rootView, id);
      if (appbarPostchatview == null) {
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

      id = R.id.logo_tv;
      TextView logoTv = ViewBindings.findChildViewById(rootView, id);
      if (logoTv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Reached only when all seven views were found.
      return new ActivityPostchatSurveyBinding((RelativeLayout) rootView, appbarPostchatview,
          ivLogg, ivPlaceholder, logoTv, progressBar, toolbar, webview);
    }
    // Converts the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
