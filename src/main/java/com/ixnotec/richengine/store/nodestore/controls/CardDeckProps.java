/*
 * Collects a deck's cards in insertion order and records how the deck's navigation is shown.
 * setNavigationStyle maps "dot" to DOTS, and any other string leaves the style as it was.
 */
package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

import java.util.ArrayList;
import java.util.List;

public class CardDeckProps extends PropsBase {

    public static final int DOTS = 1988;
    /**
     * Stays -1 until "dot" is passed to setNavigationStyle.
     */
    private int navigationStyle = -1;
    private List<CardProps> cardProperties=  new ArrayList<>();

    public List<CardProps> getCardProperties() {
        return cardProperties;
    }

    public int getNavigationStyle() {
        return navigationStyle;
    }

    /**
     * Appends rather than replaces, so repeated calls add more cards and keep duplicates.
     */
    public void setCardProperty(CardProps cardProperty) {
        this.cardProperties.add(cardProperty);
    }

    public void setNavigationStyle(String style) {
        // style must be non-null, because a switch on a null String throws NullPointerException.
        switch (style) {
            case "dot":
                this.navigationStyle = DOTS;
                break;
        }
    }

    @Override
    public ValidationResult executeValidation() {
        return null;
    }

    @Override
    public void reset() {

    }

    @Override
    public String getOutputText() {
        return null;
    }
}
