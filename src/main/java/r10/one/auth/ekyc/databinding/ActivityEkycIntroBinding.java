/*
 * Wraps the views of the eKYC intro screen layout so callers reach each child through a typed
 * field instead of repeated id lookups. Both inflate overloads end in bind, which finds fourteen
 * required children under the root and either builds the wrapper or throws a NullPointerException
 * that names the first child it could not find. The root must be a ConstraintLayout, because bind
 * casts to that type. Instances hold only final references, so each one reflects the view tree it
 * was bound to and cannot be pointed at another.
 */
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

public final class ActivityEkycIntroBinding {
    /**
     * Holds the same view object that bind received, cast to ConstraintLayout. Callers read it
     * through getRoot, and all the public fields below are children found beneath it.
     */
    private final ConstraintLayout rootView;
    /**
     * None of the public fields can be null once an instance exists, because the only constructor
     * call in bind comes after a null check for every one of them.
     */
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
     * The constructor is private, so bind is the only way to build an instance. Its parameters
     * must stay in the same order as the arguments bind passes, since several neighbouring
     * parameters share the type TextView or LinearLayout and a swap would still compile.
     */
    private ActivityEkycIntroBinding(ConstraintLayout rootView, Button buttonStart, TextView eulaTextView, AppBarLayout introAppBar, ConstraintLayout introButtonContainer, TextView introHeaderTextView, TextView introInstructions1Text, Toolbar introToolbar, TextView noteAsteriskOneTextView, TextView noteAsteriskTwoTextView, TextView noteOneTextView, TextView noteTwoTextView, LinearLayout steps, LinearLayout stepsFigure, LinearLayout stepsOverviewLayout) {
        this.rootView = rootView;
        this.buttonStart = buttonStart;
        this.eulaTextView = eulaTextView;
        this.introAppBar = introAppBar;
        this.introButtonContainer = introButtonContainer;
        this.introHeaderTextView = introHeaderTextView;
        this.introInstructions1Text = introInstructions1Text;
        this.introToolbar = introToolbar;
        this.noteAsteriskOneTextView = noteAsteriskOneTextView;
        this.noteAsteriskTwoTextView = noteAsteriskTwoTextView;
        this.noteOneTextView = noteOneTextView;
        this.noteTwoTextView = noteTwoTextView;
        this.steps = steps;
        this.stepsFigure = stepsFigure;
        this.stepsOverviewLayout = stepsOverviewLayout;
    }

    /**
     * Looks up each required child in turn and keeps the id of the current lookup in id, so that
     * on the first null the thrown message names exactly the view that was missing.
     */
    public static ActivityEkycIntroBinding bind(View view) {
        // The order of lookups decides which view is reported when several are absent. For
        // example, if both note_one_text_view and steps are missing, the chain stops at
        // note_one_text_view, and only that name appears in the message.
        int id = R.id.button_start;
        // The result is cast without a type check, so a child that exists but has a different
        // class causes a ClassCastException instead of the missing-view message.
        Button buttonStart = (Button) ViewBindings.findChildViewById(view, id);
        if (buttonStart != null) {
            id = R.id.eula_text_view;
            TextView eulaTextView = (TextView) ViewBindings.findChildViewById(view, id);
            if (eulaTextView != null) {
                id = R.id.intro_app_bar;
                AppBarLayout introAppBar = (AppBarLayout) ViewBindings.findChildViewById(view, id);
                if (introAppBar != null) {
                    id = R.id.intro_button_container;
                    ConstraintLayout introButtonContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                    if (introButtonContainer != null) {
                        id = R.id.intro_header_text_view;
                        TextView introHeaderTextView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (introHeaderTextView != null) {
                            id = R.id.intro_instructions_1_text;
                            TextView introInstructions1Text = (TextView) ViewBindings.findChildViewById(view, id);
                            if (introInstructions1Text != null) {
                                id = R.id.intro_toolbar;
                                Toolbar introToolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                if (introToolbar != null) {
                                    id = R.id.note_asterisk_one_text_view;
                                    TextView noteAsteriskOneTextView = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (noteAsteriskOneTextView != null) {
                                        id = R.id.note_asterisk_two_text_view;
                                        TextView noteAsteriskTwoTextView = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (noteAsteriskTwoTextView != null) {
                                            id = R.id.note_one_text_view;
                                            TextView noteOneTextView = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (noteOneTextView != null) {
                                                id = R.id.note_two_text_view;
                                                TextView noteTwoTextView = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (noteTwoTextView != null) {
                                                    id = R.id.steps;
                                                    LinearLayout steps = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                    if (steps != null) {
                                                        id = R.id.steps_figure;
                                                        LinearLayout stepsFigure = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                        if (stepsFigure != null) {
                                                            id = R.id.steps_overview_layout;
                                                            LinearLayout stepsOverviewLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                            if (stepsOverviewLayout != null) {
                                                                // The root cast runs only after all fourteen
                                                                // children are found, so a root that is not a
                                                                // ConstraintLayout fails with a ClassCastException
                                                                // at this point rather than earlier.
                                                                return new ActivityEkycIntroBinding((ConstraintLayout) view, buttonStart, eulaTextView, introAppBar, introButtonContainer, introHeaderTextView, introInstructions1Text, introToolbar, noteAsteriskOneTextView, noteAsteriskTwoTextView, noteOneTextView, noteTwoTextView, steps, stepsFigure, stepsOverviewLayout);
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
        // Reached only when some lookup returned null; id still holds that lookup's id, which
        // getResourceName turns into the readable name put in the message.
        String resourceName = view.getResources().getResourceName(id);
        // The message ends with the full resource name, in the form package:id/entry, for example
        // ending in id/steps when the steps container is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Passes a null parent, so the inflater has no parent from which to build layout params from
     * the root's layout_ attributes. The caller must attach the returned root itself, for example
     * with setContentView(getRoot()).
     */
    public static ActivityEkycIntroBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Returns the same root object on every call; it is the view to hand to the window or
     * container.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflation always passes false for attaching and adds the view by hand only when
     * attachToParent is true; then the parent must not be null or addView throws.
     */
    public static ActivityEkycIntroBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent even when not attaching lets the inflater give the root layout params
        // that match that parent type.
        View view = layoutInflater.inflate(R.layout.activity_ekyc_intro, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // If attachToParent was true and bind then throws, the view has already been added and
        // stays in parent.
        return bind(view);
    }
}
