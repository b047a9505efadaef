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

import r10.one.auth.ekyc.AppResources;

import bindingutil.MncFileIds;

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
        int i = AppResources.Id.button_cancel;
        Button button = (Button) MncFileIds.findRequiredView(view, i);
        if (button != null) {
            i = AppResources.Id.button_next;
            Button button2 = (Button) MncFileIds.findRequiredView(view, i);
            if (button2 != null) {
                i = AppResources.Id.layout_password;
                TextInputLayout textInputLayout = (TextInputLayout) MncFileIds.findRequiredView(view, i);
                if (textInputLayout != null) {
                    i = AppResources.Id.password_app_bar;
                    AppBarLayout appBarLayout = (AppBarLayout) MncFileIds.findRequiredView(view, i);
                    if (appBarLayout != null) {
                        i = AppResources.Id.password_button_container;
                        ConstraintLayout constraintLayout = (ConstraintLayout) MncFileIds.findRequiredView(view, i);
                        if (constraintLayout != null) {
                            i = AppResources.Id.password_check_box;
                            CheckBox checkBox = (CheckBox) MncFileIds.findRequiredView(view, i);
                            if (checkBox != null) {
                                i = AppResources.Id.password_image_view;
                                ImageView imageView = (ImageView) MncFileIds.findRequiredView(view, i);
                                if (imageView != null) {
                                    i = AppResources.Id.password_toolbar;
                                    Toolbar toolbar = (Toolbar) MncFileIds.findRequiredView(view, i);
                                    if (toolbar != null) {
                                        i = AppResources.Id.text_error_hint;
                                        TextView textView = (TextView) MncFileIds.findRequiredView(view, i);
                                        if (textView != null) {
                                            i = AppResources.Id.text_intro_hint;
                                            TextView textView2 = (TextView) MncFileIds.findRequiredView(view, i);
                                            if (textView2 != null) {
                                                i = AppResources.Id.text_intro_password;
                                                TextView textView3 = (TextView) MncFileIds.findRequiredView(view, i);
                                                if (textView3 != null) {
                                                    i = AppResources.Id.text_password;
                                                    TextInputEditText textInputEditText = (TextInputEditText) MncFileIds.findRequiredView(view, i);
                                                    if (textInputEditText != null) {
                                                        i = AppResources.Id.textView;
                                                        TextView textView4 = (TextView) MncFileIds.findRequiredView(view, i);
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
        View viewInflate = layoutInflater.inflate(AppResources.layout.activity_ekyc_password, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
