package com.ixnotec.chat.components;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while the chat screen waits.
 */
public class NuanceProgressDialog extends Dialog {
    private final TextView label;

    public NuanceProgressDialog(Context context, String message) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, not dp, so spacing looks smaller on dense screens.
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        label = new TextView(context);
        label.setPadding(24, 0, 0, 0);
        label.setText(message);
        layout.addView(label);
        setContentView(layout);
    }

    /**
     * Replaces the text while the dialog stays shown.
     */
    public void setLabelMessage(String message) {
        label.setText(message);
    }
}
