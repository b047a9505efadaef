/*
 * Gives typed access to the document-scan screen of the eKYC flow: its scan and FAQ buttons,
 * image, header texts and three pairs of note texts. Inflating goes through bind, which checks
 * fourteen required children under a ConstraintLayout root and stops at the first one missing. On
 * success the private constructor stores the references unchanged; on failure the thrown
 * NullPointerException carries the resource name of that missing child. getRoot then returns the
 * root view that the screen should display.
 */
package r10.one.auth.ekyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;

import r10.one.auth.ekyc.R;

import androidx.viewbinding.ViewBindings;

public final class ActivityEkycScanBinding {
    /**
     * Every public field is final and non-null after construction, because bind null-checks each
     * value before calling the constructor.
     */
    public final Button buttonScan;
    public final Button buttonScanFaq;
    public final ImageView imageScan;
    /**
     * The three asterisk views and the three note views are separate fields, so the layout must
     * define all six ids or bind fails.
     */
    public final TextView noteAsteriskOneTextView;
    public final TextView noteAsteriskThreeTextView;
    public final TextView noteAsteriskTwoTextView;
    public final TextView noteOneTextView;
    public final TextView noteThreeTextView;
    public final TextView noteTwoTextView;
    public final AppBarLayout scanAppBar;
    public final ConstraintLayout scanButtonContainer;
    public final Toolbar scanToolbar;
    public final TextView textScanHeader;
    public final TextView textScanSubHeader;
    /**
     * This field is declared last but is the first constructor argument and is filled from the
     * view passed to bind.
     */
    private final ConstraintLayout rootView;

    /**
     * The constructor is private, so an instance cannot be built with missing views. Its argument
     * order must match the order bind uses, because several neighbouring TextView parameters would
     * accept each other's values.
     */
    private ActivityEkycScanBinding(ConstraintLayout rootView, Button buttonScan, Button buttonScanFaq, ImageView imageScan, TextView noteAsteriskOneTextView, TextView noteAsteriskThreeTextView, TextView noteAsteriskTwoTextView, TextView noteOneTextView, TextView noteThreeTextView, TextView noteTwoTextView, AppBarLayout scanAppBar, ConstraintLayout scanButtonContainer, Toolbar scanToolbar, TextView textScanHeader, TextView textScanSubHeader) {
        this.rootView = rootView;
        this.buttonScan = buttonScan;
        this.buttonScanFaq = buttonScanFaq;
        this.imageScan = imageScan;
        this.noteAsteriskOneTextView = noteAsteriskOneTextView;
        this.noteAsteriskThreeTextView = noteAsteriskThreeTextView;
        this.noteAsteriskTwoTextView = noteAsteriskTwoTextView;
        this.noteOneTextView = noteOneTextView;
        this.noteThreeTextView = noteThreeTextView;
        this.noteTwoTextView = noteTwoTextView;
        this.scanAppBar = scanAppBar;
        this.scanButtonContainer = scanButtonContainer;
        this.scanToolbar = scanToolbar;
        this.textScanHeader = textScanHeader;
        this.textScanSubHeader = textScanSubHeader;
    }

    /**
     * Lookups run in a fixed order and stop at the first null; id tracks the current lookup so the
     * failure message names that missing view.
     */
    public static ActivityEkycScanBinding bind(View view) {
        // Lookups follow the order written here, not numeric order. note_asterisk_three_text_view
        // is checked before note_asterisk_two_text_view, so if both are absent the message names
        // the "three" view.
        int id = R.id.button_scan;
        // A view found with this id but of another class fails the cast with a ClassCastException
        // before any null check.
        Button buttonScan = (Button) ViewBindings.findChildViewById(view, id);
        if (buttonScan != null) {
            id = R.id.button_scan_faq;
            Button buttonScanFaq = (Button) ViewBindings.findChildViewById(view, id);
            if (buttonScanFaq != null) {
                id = R.id.image_scan;
                ImageView imageScan = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageScan != null) {
                    id = R.id.note_asterisk_one_text_view;
                    TextView noteAsteriskOneTextView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (noteAsteriskOneTextView != null) {
                        id = R.id.note_asterisk_three_text_view;
                        TextView noteAsteriskThreeTextView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (noteAsteriskThreeTextView != null) {
                            id = R.id.note_asterisk_two_text_view;
                            TextView noteAsteriskTwoTextView = (TextView) ViewBindings.findChildViewById(view, id);
                            if (noteAsteriskTwoTextView != null) {
                                id = R.id.note_one_text_view;
                                TextView noteOneTextView = (TextView) ViewBindings.findChildViewById(view, id);
                                if (noteOneTextView != null) {
                                    id = R.id.note_three_text_view;
                                    TextView noteThreeTextView = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (noteThreeTextView != null) {
                                        id = R.id.note_two_text_view;
                                        TextView noteTwoTextView = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (noteTwoTextView != null) {
                                            id = R.id.scan_app_bar;
                                            AppBarLayout scanAppBar = (AppBarLayout) ViewBindings.findChildViewById(view, id);
                                            if (scanAppBar != null) {
                                                id = R.id.scan_button_container;
                                                ConstraintLayout scanButtonContainer = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
                                                if (scanButtonContainer != null) {
                                                    id = R.id.scan_toolbar;
                                                    Toolbar scanToolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                                    if (scanToolbar != null) {
                                                        id = R.id.text_scan_header;
                                                        TextView textScanHeader = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (textScanHeader != null) {
                                                            id = R.id.text_scan_sub_header;
                                                            TextView textScanSubHeader = (TextView) ViewBindings.findChildViewById(view, id);
                                                            if (textScanSubHeader != null) {
                                                                // The root is cast last; a non-ConstraintLayout root
                                                                // throws a ClassCastException only after all
                                                                // children have been found.
                                                                return new ActivityEkycScanBinding((ConstraintLayout) view, buttonScan, buttonScanFaq, imageScan, noteAsteriskOneTextView, noteAsteriskThreeTextView, noteAsteriskTwoTextView, noteOneTextView, noteThreeTextView, noteTwoTextView, scanAppBar, scanButtonContainer, scanToolbar, textScanHeader, textScanSubHeader);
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
        // id holds the id of the lookup that returned null, and its resource name is put in the
        // exception text.
        String resourceName = view.getResources().getResourceName(id);
        // For example, when only text_scan_sub_header is missing, every earlier lookup succeeds,
        // id ends at that view, and the message ends in id/text_scan_sub_header.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * A null parent gives the root no parent-based layout params, and nothing is attached; the
     * caller adds getRoot() wherever the screen is shown.
     */
    public static ActivityEkycScanBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The same root instance is returned on each call.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached and attaches only when attachToParent is true; then a null parent throws
     * from addView.
     */
    public static ActivityEkycScanBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params; attaching is handled by the next step.
        View view = layoutInflater.inflate(R.layout.activity_ekyc_scan, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // bind runs after any attach, so a failure leaves the view already added to parent.
        return bind(view);
    }
}
