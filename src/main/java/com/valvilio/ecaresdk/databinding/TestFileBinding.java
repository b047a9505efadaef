/*
 * Binds the test_file layout, a ConstraintLayout root with two buttons, a guideline, and an image
 * view, to typed fields. Unlike the other bindings here, every child field is nullable. bind looks
 * each one up once and stores whatever it finds, so bind never throws for a missing child. The
 * only way it can fail is if the root is not a ConstraintLayout.
 */
package com.valvilio.ecaresdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvilio.ecaresdk.R;

public final class TestFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the bound tree has no view with this id. Callers must check this field, like the
   * other three child fields, before using it.
   */
  @Nullable
  public final Button button;

  @Nullable
  public final Button button3;

  @Nullable
  public final Guideline guideline6;

  @Nullable
  public final ImageView imageView;

  private TestFileBinding(@NonNull ConstraintLayout rootView, @Nullable Button button,
      @Nullable Button button3, @Nullable Guideline guideline6, @Nullable ImageView imageView) {
    this.rootView = rootView;
    this.button = button;
    this.button3 = button3;
    this.guideline6 = guideline6;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent afterwards on request. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.test_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestFileBinding bind(@NonNull View rootView) {
    // All child views are optional here; missing ones stay null.
    Button button = ViewBindings.findChildViewById(rootView, R.id.button);
    // Each lookup is independent, so a missing view leaves only its own field null and the
    // remaining lookups still run.
    Button button3 = ViewBindings.findChildViewById(rootView, R.id.button3);
    Guideline guideline6 = ViewBindings.findChildViewById(rootView, R.id.guideline6);
    ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.imageView);
    // The cast is the one step that can fail. The null child references are passed through
    // unchanged.
    return new TestFileBinding((ConstraintLayout) rootView, button, button3, guideline6,
        imageView);
  }
}
