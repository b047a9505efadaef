/*
 * Declares the abstract data-binding type for layout_warning_banner, exposing its single text
 * view. Every static factory delegates to ViewDataBinding, passing this layout's resource id. The
 * overloads without a component argument supply DataBindingUtil.getDefaultComponent(), so only the
 * deprecated overloads let a caller choose the component. Instances come from these factories
 * rather than from the protected constructor.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valvilio.ecaresdk.R;

public abstract class LayoutWarningBannerBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvBannerMessage;

  /**
   * The base class receives the component, the root, and the count of observed local fields. This
   * class itself only stores the text view.
   */
  protected LayoutWarningBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvBannerMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvBannerMessage = tvBannerMessage;
  }

  @NonNull
  public static LayoutWarningBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is filled in here, and the work is forwarded to the deprecated
    // overload that takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWarningBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutWarningBannerBinding>inflateInternal(inflater, R.layout.layout_warning_banner, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutWarningBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutWarningBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attach set to false, the returned binding's root is detached and
    // carries no layout params from a container.
    return ViewDataBinding.<LayoutWarningBannerBinding>inflateInternal(inflater, R.layout.layout_warning_banner, null, false, component);
  }

  @NonNull
  public static LayoutWarningBannerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutWarningBannerBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind is cast to this type, and this layout's id is passed with
    // it.
    return (LayoutWarningBannerBinding)bind(component, view, R.layout.layout_warning_banner);
  }
}
