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

/**
 * Holds the views of the scan screen; bind and inflate are the only ways to obtain one, and every
 * view field is set non-null.
 */
public final class ActivityEkycScanBinding {
    public final Button buttonScan;
    public final Button buttonScanFaq;
    public final ImageView imageScan;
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
    private final ConstraintLayout rootView;

    /**
     * Nine same-typed TextView and Button parameters sit in this list; bind must pass them in this
     * exact order or fields point to the wrong views without any error.
     */
    private ActivityEkycScanBinding(ConstraintLayout constraintLayout, Button button, Button button2, ImageView imageView, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, AppBarLayout appBarLayout, ConstraintLayout constraintLayout2, Toolbar toolbar, TextView textView7, TextView textView8) {
        this.rootView = constraintLayout;
        this.buttonScan = button;
        this.buttonScanFaq = button2;
        this.imageScan = imageView;
        this.noteAsteriskOneTextView = textView;
        this.noteAsteriskThreeTextView = textView2;
        this.noteAsteriskTwoTextView = textView3;
        this.noteOneTextView = textView4;
        this.noteThreeTextView = textView5;
        this.noteTwoTextView = textView6;
        this.scanAppBar = appBarLayout;
        this.scanButtonContainer = constraintLayout2;
        this.scanToolbar = toolbar;
        this.textScanHeader = textView7;
        this.textScanSubHeader = textView8;
    }

    /**
     * Lookups run in a fixed order and stop at the first null; i tracks the current id so the
     * failure message names that missing view.
     */
    public static ActivityEkycScanBinding bind(View view) {
        int i = R.id.button_scan;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = R.id.button_scan_faq;
            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                i = R.id.image_scan;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                if (imageView != null) {
                    i = R.id.note_asterisk_one_text_view;
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView != null) {
                        i = R.id.note_asterisk_three_text_view;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView2 != null) {
                            i = R.id.note_asterisk_two_text_view;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView3 != null) {
                                i = R.id.note_one_text_view;
                                TextView textView4 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView4 != null) {
                                    i = R.id.note_three_text_view;
                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView5 != null) {
                                        i = R.id.note_two_text_view;
                                        TextView textView6 = (TextView) ViewBindings.findChildViewById(view, i);
                                        if (textView6 != null) {
                                            i = R.id.scan_app_bar;
                                            AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(view, i);
                                            if (appBarLayout != null) {
                                                i = R.id.scan_button_container;
                                                ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
                                                if (constraintLayout != null) {
                                                    i = R.id.scan_toolbar;
                                                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, i);
                                                    if (toolbar != null) {
                                                        i = R.id.text_scan_header;
                                                        TextView textView7 = (TextView) ViewBindings.findChildViewById(view, i);
                                                        if (textView7 != null) {
                                                            i = R.id.text_scan_sub_header;
                                                            TextView textView8 = (TextView) ViewBindings.findChildViewById(view, i);
                                                            if (textView8 != null) {
                                                                // The root view is cast to ConstraintLayout here, so
                                                                // a different root type fails with a cast error
                                                                // instead of a missing-view error.
                                                                return new ActivityEkycScanBinding((ConstraintLayout) view, button, button2, imageView, textView, textView2, textView3, textView4, textView5, textView6, appBarLayout, constraintLayout, toolbar, textView7, textView8);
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
        // i holds the id of the lookup that returned null, and its resource name is put in the
        // exception text.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static ActivityEkycScanBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates detached and attaches only when z is true; z true with a null parent throws from
     * addView.
     */
    public static ActivityEkycScanBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.activity_ekyc_scan, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
