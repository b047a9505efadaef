// Stand-in for a piece of the EvdeDex structured-content module that is not in the tree (no
// registry serves it): plain platform buttons.
package com.evdedex.lp_structured_content.view.builders;

import android.content.Context;
import android.widget.Button;

public class DefaultButtonFactory implements ButtonFactory {
    @Override
    public Button createButton(Context context) {
        Button button = new Button(context);
        button.setAllCaps(false);
        return button;
    }
}
