// Stand-in for a piece of the EvdeDex structured-content module that is not in the tree (no
// registry serves it): a button with its text.
package com.evdedex.lp_structured_content.model.elements.types.button;

import com.evdedex.lp_structured_content.model.elements.types.BaseElement;
import com.evdedex.lp_structured_content.view.builders.ElementViewVisitor;

public class ButtonElement extends BaseElement {
    private final String text;

    public ButtonElement(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void accept(ElementViewVisitor visitor) {
        visitor.visit(this);
    }
}
