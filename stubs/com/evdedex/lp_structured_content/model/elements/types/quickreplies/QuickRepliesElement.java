// Stand-in for a piece of the EvdeDex structured-content module that is not in the tree (no
// registry serves it): quick replies: the buttons and how many go in a row.
package com.evdedex.lp_structured_content.model.elements.types.quickreplies;

import com.evdedex.lp_structured_content.model.elements.types.BaseElement;
import com.evdedex.lp_structured_content.view.builders.ElementViewVisitor;

import java.util.List;

public class QuickRepliesElement extends BaseElement {
    private final List<BaseElement> elements;
    private final int itemsPerRow;

    public QuickRepliesElement(List<BaseElement> elements, int itemsPerRow) {
        this.elements = elements;
        this.itemsPerRow = itemsPerRow;
    }

    public List<BaseElement> getElements() {
        return elements;
    }

    public int getItemsPerRow() {
        return itemsPerRow;
    }

    @Override
    public void accept(ElementViewVisitor visitor) {
        for (BaseElement element : elements) {
            element.accept(visitor);
        }
    }
}
