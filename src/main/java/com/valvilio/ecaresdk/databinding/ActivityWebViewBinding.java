/*
 * View binding for the activity_web_view layout, holding typed references to a toolbar, logo
 * views, a progress bar and a WebView under a ConstraintLayout root. Both inflate methods inflate
 * the layout and pass it to bind. bind finds the seven required children by id in a fixed order
 * and builds the binding only when all exist. Otherwise it throws a NullPointerException that
 * names the first missing id.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.valvilio.ecaresdk.R;

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by appbar_ecareview, the same id name the chat layout uses for its app bar.
   */
  @NonNull
  public final AppBarLayout appbarEcareview;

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

  private ActivityWebViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbarEcareview, @NonNull ImageView ivLogg,
      @NonNull ImageView ivPlaceholder, @NonNull TextView logoTv,
      @NonNull ProgressBar progressBar, @NonNull Toolbar toolbar, @NonNull WebView webview) {
    this.rootView = rootView;
    this.appbarEcareview = appbarEcareview;
    this.ivLogg = ivLogg;
    this.ivPlaceholder = ivPlaceholder;
    this.logoTv = logoTv;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root the parent's layout params.
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block to the throw, leaving id set to the view that was
    // not found.
    missingId: {
      id = R.id.appbar_ecareview;
      AppBarLayout appbarEcareview = ViewBindings.findChildViewById(rootView, id);
      if (appbarEcareview == null) {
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

      // Reached only after all seven lookups returned a view.
      return new ActivityWebViewBinding((ConstraintLayout) rootView, appbarEcareview, ivLogg,
          ivPlaceholder, logoTv, progressBar, toolbar, webview);
    }
    // The full resource name of the missing id goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
