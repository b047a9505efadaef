// Stand-in for a piece of the EvdeDex structured-content module that is not in the tree (no
// registry serves it): an element of structured content, shown by a visitor.
package com.evdedex.lp_structured_content.model.elements.types;

import com.evdedex.lp_structured_content.view.builders.ElementViewVisitor;

public abstract class BaseElement {
    public abstract void accept(ElementViewVisitor visitor);
}
