package r10.one.auth.ekyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;

import r10.one.auth.ekyc.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the eKYC intro screen; instances come only from bind or inflate, so every
 * public field is non-null once construction succeeds.
 */
public final class ActivityEkycIntroBinding {
    private final ConstraintLayout rootView;
    public final Button buttonStart;
    public final TextView eulaTextView;
    public final AppBarLayout introAppBar;
    public final ConstraintLayout introButtonContainer;
    public final TextView introHeaderTextView;
    public final TextView introInstructions1Text;
    public final Toolbar introToolbar;
    public final TextView noteAsteriskOneTextView;
    public final TextView noteAsteriskTwoTextView;
    public final TextView noteOneTextView;
    public final TextView noteTwoTextView;
    public final LinearLayout steps;
    public final LinearLayout stepsFigure;
    public final LinearLayout stepsOverviewLayout;

    /**
     * Parameter order must match the argument order in bind exactly; several parameters share a
     * type, so a swap compiles and silently wires the wrong view to a field.
     */
    private ActivityEkycIntroBinding(ConstraintLayout constraintLayout, Button button, TextView textView, AppBarLayout appBarLayout, ConstraintLayout constraintLayout2, TextView textView2, TextView textView3, Toolbar toolbar, TextView textView4, TextView textView5, TextView textView6, TextView textView7, LinearLayout linearLayout, LinearLayout linearLayout2, LinearLayout linearLayout3) {
        this.rootView = constraintLayout;
        this.buttonStart = button;
        this.eulaTextView = textView;
        this.introAppBar = appBarLayout;
        this.introButtonContainer = constraintLayout2;
        this.introHeaderTextView = textView2;
        this.introInstructions1Text = textView3;
        this.introToolbar = toolbar;
        this.noteAsteriskOneTextView = textView4;
        this.noteAsteriskTwoTextView = textView5;
        this.noteOneTextView = textView6;
        this.noteTwoTextView = textView7;
        this.steps = linearLayout;
        this.stepsFigure = linearLayout2;
        this.stepsOverviewLayout = linearLayout3;
    }

    /**
     * Looks up each required child in turn and keeps the id of the current lookup in i, so that on
     * the first null the thrown message names exactly the view that was missing.
     */
    public static ActivityEkycIntroBinding bind(View view) {
        int i = R.id.button_start;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = R.id.eula_text_view;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                i = R.id.intro_app_bar;
                AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, i);
                if (appBarLayout != null) {
                    i = R.id.intro_button_container;
                    ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                    if (constraintLayout != null) {
                        i = R.id.intro_header_text_view;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView2 != null) {
                            i = R.id.intro_instructions_1_text;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView3 != null) {
                                i = R.id.intro_toolbar;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, i);
                                if (toolbar != null) {
                                    i = R.id.note_asterisk_one_text_view;
                                    TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView4 != null) {
                                        i = R.id.note_asterisk_two_text_view;
                                        TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView5 != null) {
                                            i = R.id.note_one_text_view;
                                            TextView textView6 = (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView6 != null) {
                                                i = R.id.note_two_text_view;
                                                TextView textView7 = (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textView7 != null) {
                                                    i = R.id.steps;
                                                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                    if (linearLayout != null) {
                                                        i = R.id.steps_figure;
                                                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                        if (linearLayout2 != null) {
                                                            i = R.id.steps_overview_layout;
                                                            LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                                                            if (linearLayout3 != null) {
                                                                // The root itself is cast, so bind throws
                                                                // ClassCastException rather than the missing-view
                                                                // exception when given a view that is not a
                                                                // ConstraintLayout.
                                                                return new ActivityEkycIntroBinding((ConstraintLayout) view, button, textView, appBarLayout, constraintLayout, textView2, textView3, toolbar, textView4, textView5, textView6, textView7, linearLayout, linearLayout2, linearLayout3);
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
        }
        // Reached only when some lookup returned null; i still holds that lookup's id, which
        // getResourceName turns into the readable name put in the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Inflates without a parent, so root layout parameters from the layout file are not applied
     * until the caller adds the view somewhere.
     */
    public static ActivityEkycIntroBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflation always passes false for attaching and adds the view by hand only when z is true;
     * with z true the parent must not be null or addView throws.
     */
    public static ActivityEkycIntroBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.activity_ekyc_intro, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        // Binding runs after any attach, so a missing view still throws even though the root may
        // already have been added to the parent.
        return bind(viewInflate);
    }
}
