/*
 * Binds the password step of the eKYC flow, exposing its buttons, checkbox, image, password input
 * and hint texts as typed fields. Callers enter through either inflate overload or through bind on
 * an already inflated view, and both paths end in bind. bind requires all thirteen children to be
 * present under a ConstraintLayout root. It throws a NullPointerException naming the first view it
 * cannot find, so an instance always carries a full set of non-null references.
 */
package r10.one.auth.ekyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import r10.one.auth.ekyc.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityEkycPasswordBinding {
    /**
     * Set only from the view passed to bind; it is the container of every other field.
     */
    private final ConstraintLayout rootView;
    public final Button buttonCancel;
    /**
     * Each public field is final and assigned once by the private constructor, so it keeps
     * pointing at the view found during binding for the whole life of the instance.
     */
    public final Button buttonNext;
    public final TextInputLayout layoutPassword;
    public final AppBarLayout passwordAppBar;
    public final ConstraintLayout passwordButtonContainer;
    public final CheckBox passwordCheckBox;
    public final ImageView passwordImageView;
    public final Toolbar passwordToolbar;
    public final TextView textErrorHint;
    public final TextView textIntroHint;
    public final TextView textIntroPassword;
    /**
     * textPassword is the editable field inside layoutPassword; both are looked up separately and
     * must both exist.
     */
    public final TextInputEditText textPassword;
    public final TextView textView;

    /**
     * Only bind calls this constructor, after every argument has passed its null check. The
     * argument order must match the parameter order, because many neighbouring parameters are
     * TextView or Button and a swap would compile silently.
     */
    private ActivityEkycPasswordBinding(ConstraintLayout rootView, Button buttonCancel, Button buttonNext, TextInputLayout layoutPassword, AppBarLayout passwordAppBar, ConstraintLayout passwordButtonContainer, CheckBox passwordCheckBox, ImageView passwordImageView, Toolbar passwordToolbar, TextView textErrorHint, TextView textIntroHint, TextView textIntroPassword, TextInputEditText textPassword, TextView textView) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonNext = buttonNext;
        this.layoutPassword = layoutPassword;
        this.passwordAppBar = passwordAppBar;
        this.passwordButtonContainer = passwordButtonContainer;
        this.passwordCheckBox = passwordCheckBox;
        this.passwordImageView = passwordImageView;
        this.passwordToolbar = passwordToolbar;
        this.textErrorHint = textErrorHint;
        this.textIntroHint = textIntroHint;
        this.textIntroPassword = textIntroPassword;
        this.textPassword = textPassword;
        this.textView = textView;
    }

    /**
     * Each lookup first writes its resource id to id, so if any required view is absent the exception
     * reports that view's resource name rather than a later or earlier one.
     */
    public static ActivityEkycPasswordBinding bind(View view) {
        // Lookups run in a fixed order that decides which name is reported. For example, if
        // layout_password and textView are both missing, the message names layout_password,
        // because the chain stops there first.
        int id = R.id.button_cancel;
        Button buttonCancel = (Button) ViewBindings.findChildViewById(view, id);
        if (buttonCancel != null) {
            id = R.id.button_next;
            Button buttonNext = (Button) ViewBindings.findChildViewById(view, id);
            if (buttonNext != null) {
                id = R.id.layout_password;
                TextInputLayout layoutPassword = (TextInputLayout) ViewBindings.findChildViewById(view, id);
                if (layoutPassword != null) {
                    id = R.id.password_app_bar;
                    AppBarLayout passwordAppBar = (AppBarLayout) ViewBindings.findChildViewById(view, id);
                    if (passwordAppBar != null) {
                        id = R.id.password_button_container;
                        ConstraintLayout passwordButtonContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                        if (passwordButtonContainer != null) {
                            id = R.id.password_check_box;
                            CheckBox passwordCheckBox = (CheckBox) ViewBindings.findChildViewById(view, id);
                            if (passwordCheckBox != null) {
                                id = R.id.password_image_view;
                                ImageView passwordImageView = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (passwordImageView != null) {
                                    id = R.id.password_toolbar;
                                    Toolbar passwordToolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                    if (passwordToolbar != null) {
                                        id = R.id.text_error_hint;
                                        TextView textErrorHint = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (textErrorHint != null) {
                                            id = R.id.text_intro_hint;
                                            TextView textIntroHint = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (textIntroHint != null) {
                                                id = R.id.text_intro_password;
                                                TextView textIntroPassword = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (textIntroPassword != null) {
                                                    id = R.id.text_password;
                                                    // A view with this id that is not a
                                                    // TextInputEditText throws a ClassCastException
                                                    // here, not the missing-view exception.
                                                    TextInputEditText textPassword = (TextInputEditText) ViewBindings.findChildViewById(view, id);
                                                    if (textPassword != null) {
                                                        id = R.id.textView;
                                                        TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (textView != null) {
                                                            // The root is cast to ConstraintLayout only on
                                                            // success, after all thirteen children are found.
                                                            return new ActivityEkycPasswordBinding((ConstraintLayout) view, buttonCancel, buttonNext, layoutPassword, passwordAppBar, passwordButtonContainer, passwordCheckBox, passwordImageView, passwordToolbar, textErrorHint, textIntroHint, textIntroPassword, textPassword, textView);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the null path reaches this point; the value left in id identifies the first view not
        // found.
        String resourceName = view.getResources().getResourceName(id);
        // For example, a missing password_check_box gives a message ending in
        // id/password_check_box.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Uses a null parent and no attaching, so the root is returned detached, without
     * parent-derived layout params, and the caller must place it.
     */
    public static ActivityEkycPasswordBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Always returns the same root object, the one to pass to setContentView or a container.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaching is done manually after inflating with false, so attachToParent true needs a
     * non-null parent and attachToParent false leaves the returned root detached.
     */
    public static ActivityEkycPasswordBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build layout params here; attaching is done by the next step.
        View view = layoutInflater.inflate(R.layout.activity_ekyc_password, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // If bind throws after a manual add, the inflated view remains attached to parent.
        return bind(view);
    }
}
