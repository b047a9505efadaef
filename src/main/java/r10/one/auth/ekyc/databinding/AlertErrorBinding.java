/*
 * Wraps the views of the error alert layout: two action buttons and three texts for the code,
 * header and message. bind checks that all five are present under a ConstraintLayout root and
 * throws, naming the first one missing. The inflate overloads create the view tree and then pass
 * it to bind.
 */
package r10.one.auth.ekyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import r10.one.auth.ekyc.R;

import androidx.viewbinding.ViewBindings;

public final class AlertErrorBinding {
    public final Button buttonPrimary;
    public final Button buttonSecondary;
    /**
     * Filled from the view given to bind and read only through getRoot.
     */
    private final ConstraintLayout rootView;
    public final TextView textErrorCode;
    public final TextView textErrorHeader;
    public final TextView textErrorMessage;

    /**
     * Private and called only by bind after all five children pass their null checks, so no field
     * of an instance is null.
     */
    private AlertErrorBinding(ConstraintLayout rootView, Button buttonPrimary, Button buttonSecondary, TextView textErrorCode, TextView textErrorHeader, TextView textErrorMessage) {
        this.rootView = rootView;
        this.buttonPrimary = buttonPrimary;
        this.buttonSecondary = buttonSecondary;
        this.textErrorCode = textErrorCode;
        this.textErrorHeader = textErrorHeader;
        this.textErrorMessage = textErrorMessage;
    }

    /**
     * Looks up each required view, recording its resource id in id, and throws naming the first
     * one that is absent.
     */
    public static AlertErrorBinding bind(View view) {
        // If both button_secondary and text_error_message are missing, the chain stops at
        // button_secondary, and that is the name reported.
        int id = R.id.button_primary;
        Button buttonPrimary = (Button) ViewBindings.findChildViewById(view, id);
        if (buttonPrimary != null) {
            id = R.id.button_secondary;
            Button buttonSecondary = (Button) ViewBindings.findChildViewById(view, id);
            if (buttonSecondary != null) {
                id = R.id.text_error_code;
                TextView textErrorCode = (TextView) ViewBindings.findChildViewById(view, id);
                if (textErrorCode != null) {
                    id = R.id.text_error_header;
                    TextView textErrorHeader = (TextView) ViewBindings.findChildViewById(view, id);
                    if (textErrorHeader != null) {
                        id = R.id.text_error_message;
                        TextView textErrorMessage = (TextView) ViewBindings.findChildViewById(view, id);
                        if (textErrorMessage != null) {
                            // The root is cast to ConstraintLayout only here; another root type
                            // throws a ClassCastException.
                            return new AlertErrorBinding((ConstraintLayout) view, buttonPrimary, buttonSecondary, textErrorCode, textErrorHeader, textErrorMessage);
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; the message uses the resource name of the value in id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Null parent and no attach: the caller must add getRoot() to a dialog or container, and the
     * root gets no layout params from a parent.
     */
    public static AlertErrorBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * The parent receives the view only when attachToParent is true, and then must not be null;
     * binding follows and may still throw after attaching.
     */
    public static AlertErrorBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets the inflater build layout params that fit that
        // parent's type.
        View view = layoutInflater.inflate(R.layout.alert_error, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
