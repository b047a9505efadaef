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

/**
 * Holds the views of the password screen; construction goes only through bind or inflate, and
 * every public field is non-null after it returns.
 */
public final class ActivityEkycPasswordBinding {
    private final ConstraintLayout rootView;
    public final Button buttonCancel;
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
    public final TextInputEditText textPassword;
    public final TextView textView;

    /**
     * Argument order in bind must track this parameter list one for one; the four TextView
     * parameters and two Button parameters can be swapped without a compile error.
     */
    private ActivityEkycPasswordBinding(ConstraintLayout constraintLayout, Button button, Button button2, TextInputLayout textInputLayout, AppBarLayout appBarLayout, ConstraintLayout constraintLayout2, CheckBox checkBox, ImageView imageView, Toolbar toolbar, TextView textView, TextView textView2, TextView textView3, TextInputEditText textInputEditText, TextView textView4) {
        this.rootView = constraintLayout;
        this.buttonCancel = button;
        this.buttonNext = button2;
        this.layoutPassword = textInputLayout;
        this.passwordAppBar = appBarLayout;
        this.passwordButtonContainer = constraintLayout2;
        this.passwordCheckBox = checkBox;
        this.passwordImageView = imageView;
        this.passwordToolbar = toolbar;
        this.textErrorHint = textView;
        this.textIntroHint = textView2;
        this.textIntroPassword = textView3;
        this.textPassword = textInputEditText;
        this.textView = textView4;
    }

    /**
     * Each lookup first writes its id to i, so if any required view is absent the exception
     * reports that view's resource name rather than a later or earlier one.
     */
    public static ActivityEkycPasswordBinding bind(View view) {
        int i = R.id.button_cancel;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = R.id.button_next;
            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                i = R.id.layout_password;
                TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, i);
                if (textInputLayout != null) {
                    i = R.id.password_app_bar;
                    AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, i);
                    if (appBarLayout != null) {
                        i = R.id.password_button_container;
                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                        if (constraintLayout != null) {
                            i = R.id.password_check_box;
                            CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(view, i);
                            if (checkBox != null) {
                                i = R.id.password_image_view;
                                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                                if (imageView != null) {
                                    i = R.id.password_toolbar;
                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, i);
                                    if (toolbar != null) {
                                        i = R.id.text_error_hint;
                                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView != null) {
                                            i = R.id.text_intro_hint;
                                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView2 != null) {
                                                i = R.id.text_intro_password;
                                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textView3 != null) {
                                                    i = R.id.text_password;
                                                    TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(view, i);
                                                    if (textInputEditText != null) {
                                                        i = R.id.textView;
                                                        TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                                        if (textView4 != null) {
                                                            // The passed view becomes the root and must itself
                                                            // be a ConstraintLayout, otherwise the cast fails
                                                            // here after all children were found.
                                                            return new ActivityEkycPasswordBinding((ConstraintLayout) view, button, button2, textInputLayout, appBarLayout, constraintLayout, checkBox, imageView, toolbar, textView, textView2, textView3, textInputEditText, textView4);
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
        // Only the null path reaches this point; the id left in i identifies the first view not
        // found.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Convenience form with no parent and no attach; the caller owns adding the root to a
     * hierarchy.
     */
    public static ActivityEkycPasswordBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Attaching is done manually after inflating with false, so z true needs a non-null parent and
     * z false leaves the returned root detached.
     */
    public static ActivityEkycPasswordBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.activity_ekyc_password, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
