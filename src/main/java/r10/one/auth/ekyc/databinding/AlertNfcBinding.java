/*
 * Binds the NFC alert layout, which holds an inner top container, FAQ, primary and secondary
 * buttons, an image and a header text. bind looks up these six children under the root, which must
 * be a ConstraintLayout, and stops at the first one absent. On success the private constructor
 * stores them unchanged. The inflate overloads inflate the layout and finish by calling bind.
 */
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

public final class AlertNfcBinding {
    /**
     * alertTopWhite is a ConstraintLayout inside the root, separate from rootView, and is looked
     * up like any other child.
     */
    public final ConstraintLayout alertTopWhite;
    public final Button buttonFaqNfc;
    public final Button buttonPrimary;
    public final Button buttonSecondary;
    public final ImageView imageNfc;
    /**
     * The view passed to bind, cast to ConstraintLayout and returned by getRoot.
     */
    private final ConstraintLayout rootView;
    public final TextView textErrorHeader;

    /**
     * Only bind constructs instances, after every value has been null-checked. The three Button
     * parameters sit next to each other, so the argument order must match exactly.
     */
    private AlertNfcBinding(ConstraintLayout rootView, ConstraintLayout alertTopWhite, Button buttonFaqNfc, Button buttonPrimary, Button buttonSecondary, ImageView imageNfc, TextView textErrorHeader) {
        this.rootView = rootView;
        this.alertTopWhite = alertTopWhite;
        this.buttonFaqNfc = buttonFaqNfc;
        this.buttonPrimary = buttonPrimary;
        this.buttonSecondary = buttonSecondary;
        this.imageNfc = imageNfc;
        this.textErrorHeader = textErrorHeader;
    }

    /**
     * Each required child is looked up in turn with its resource id kept in id; the first miss
     * ends the chain and the exception names that view.
     */
    public static AlertNfcBinding bind(View view) {
        // The inner container is checked first. If it and image_nfc are both missing, the message
        // names alert_top_white.
        int id = R.id.alert_top_white;
        ConstraintLayout alertTopWhite = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
        if (alertTopWhite != null) {
            id = R.id.button_faq_nfc;
            Button buttonFaqNfc = (Button) ViewBindings.findChildViewById(view, id);
            if (buttonFaqNfc != null) {
                id = R.id.button_primary;
                Button buttonPrimary = (Button) ViewBindings.findChildViewById(view, id);
                if (buttonPrimary != null) {
                    id = R.id.button_secondary;
                    Button buttonSecondary = (Button) ViewBindings.findChildViewById(view, id);
                    if (buttonSecondary != null) {
                        id = R.id.image_nfc;
                        ImageView imageNfc = (ImageView) ViewBindings.findChildViewById(view, id);
                        if (imageNfc != null) {
                            id = R.id.text_error_header;
                            TextView textErrorHeader = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textErrorHeader != null) {
                                // The root cast runs last and throws a ClassCastException if the
                                // root is not a ConstraintLayout.
                                return new AlertNfcBinding((ConstraintLayout) view, alertTopWhite, buttonFaqNfc, buttonPrimary, buttonSecondary, imageNfc, textErrorHeader);
                            }
                        }
                    }
                }
            }
        }
        // id still holds the resource id whose lookup returned null, which becomes the readable
        // name in the exception.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Nothing is attached and no parent is passed, so the caller must place getRoot() itself.
     */
    public static AlertNfcBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflated without attaching; attachToParent true adds the root to the given parent, which
     * then must not be null.
     */
    public static AlertNfcBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; attaching happens in the next step.
        View view = layoutInflater.inflate(R.layout.alert_nfc, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        // An exception from bind leaves an already added view inside parent.
        return bind(view);
    }
}
