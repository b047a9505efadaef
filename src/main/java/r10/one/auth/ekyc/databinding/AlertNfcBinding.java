package r10.one.auth.ekyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import r10.one.auth.ekyc.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the NFC alert layout; the root and alertTopWhite are distinct
 * ConstraintLayouts, and all fields are non-null after bind.
 */
public final class AlertNfcBinding {
    public final ConstraintLayout alertTopWhite;
    public final Button buttonFaqNfc;
    public final Button buttonPrimary;
    public final Button buttonSecondary;
    public final ImageView imageNfc;
    private final ConstraintLayout rootView;
    public final TextView textErrorHeader;

    /**
     * The first ConstraintLayout is the root and the second is alertTopWhite; the three Button
     * parameters must stay in the same order as in bind.
     */
    private AlertNfcBinding(ConstraintLayout constraintLayout, ConstraintLayout constraintLayout2, Button button, Button button2, Button button3, ImageView imageView, TextView textView) {
        this.rootView = constraintLayout;
        this.alertTopWhite = constraintLayout2;
        this.buttonFaqNfc = button;
        this.buttonPrimary = button2;
        this.buttonSecondary = button3;
        this.imageNfc = imageView;
        this.textErrorHeader = textView;
    }

    /**
     * Each required child is looked up in turn with its id kept in i; the first miss ends the
     * chain and the exception names that view.
     */
    public static AlertNfcBinding bind(View view) {
        int i = R.id.alert_top_white;
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, i);
        if (constraintLayout != null) {
            i = R.id.button_faq_nfc;
            Button button = (Button) ViewBindings.findChildViewById(view, i);
            if (button != null) {
                i = R.id.button_primary;
                Button button2 = (Button) ViewBindings.findChildViewById(view, i);
                if (button2 != null) {
                    i = R.id.button_secondary;
                    Button button3 = (Button) ViewBindings.findChildViewById(view, i);
                    if (button3 != null) {
                        i = R.id.image_nfc;
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
                        if (imageView != null) {
                            i = R.id.text_error_header;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView != null) {
                                // The root passed in must itself be a ConstraintLayout for this
                                // cast to succeed.
                                return new AlertNfcBinding((ConstraintLayout) view, constraintLayout, button, button2, button3, imageView, textView);
                            }
                        }
                    }
                }
            }
        }
        // i still holds the id whose lookup returned null, which becomes the readable name in the
        // exception.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static AlertNfcBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflated without attaching; z true adds the root to the given parent, which then must not be
     * null.
     */
    public static AlertNfcBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.alert_nfc, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
