package com.talritro;

import android.content.Context;
import android.widget.Button;

/**
 * Button of an HTML button or link-button in a chat bubble, keeping its text's case.
 */
class NativeButton extends Button {

    public NativeButton(Context context) {
        super(context);
        // Buttons upper-case their text by default; this keeps the HTML text's own case.
        setAllCaps(false);
    }
}
