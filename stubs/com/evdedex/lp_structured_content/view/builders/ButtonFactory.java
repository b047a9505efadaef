// Stand-in for a piece of the EvdeDex structured-content module that is not in the tree (no
// registry serves it): makes the button views.
package com.evdedex.lp_structured_content.view.builders;

import android.content.Context;
import android.widget.Button;

public interface ButtonFactory {
    Button createButton(Context context);
}
