package r10.one.auth.ekyc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import r10.one.auth.ekyc.R;

import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the error alert layout; all fields are non-null once bind returns.
 */
public final class AlertErrorBinding {
    public final Button buttonPrimary;
    public final Button buttonSecondary;
    private final ConstraintLayout rootView;
    public final TextView textErrorCode;
    public final TextView textErrorHeader;
    public final TextView textErrorMessage;

    /**
     * Both Button parameters and all three TextView parameters share types, so their order here
     * must match the call in bind.
     */
    private AlertErrorBinding(ConstraintLayout constraintLayout, Button button, Button button2, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = constraintLayout;
        this.buttonPrimary = button;
        this.buttonSecondary = button2;
        this.textErrorCode = textView;
        this.textErrorHeader = textView2;
        this.textErrorMessage = textView3;
    }

    /**
     * Looks up each required view, recording its id in i, and throws naming the first one that is
     * absent.
     */
    public static AlertErrorBinding bind(View view) {
        int i = R.id.button_primary;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = R.id.button_secondary;
            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                i = R.id.text_error_code;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                if (textView != null) {
                    i = R.id.text_error_header;
                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                    if (textView2 != null) {
                        i = R.id.text_error_message;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView3 != null) {
                            return new AlertErrorBinding((ConstraintLayout) view, button, button2, textView, textView2, textView3);
                        }
                    }
                }
            }
        }
        // Reached only after a null lookup; the message uses the resource name of the id in i.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static AlertErrorBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * The parent receives the view only when z is true, and then must not be null; binding follows
     * and may still throw after attaching.
     */
    public static AlertErrorBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.alert_error, viewGroup, false);
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
