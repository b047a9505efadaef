// Stand-in for a piece of the EvdeDex structured-content module that is not in the tree (no
// registry serves it): told which button was tapped.
package com.evdedex.lp_structured_content.view;

import com.evdedex.lp_structured_content.model.elements.types.button.ButtonElement;

public interface ButtonClickListener {
    void onButtonClick(ButtonElement element, int requestCode);
}
