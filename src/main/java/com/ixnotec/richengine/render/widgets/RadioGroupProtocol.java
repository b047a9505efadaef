package com.ixnotec.richengine.render.widgets;

/**
 * What GuideRadioView asks of its radio group, whether laid out as a RadioGroup or floating.
 */
interface RadioGroupProtocol {
    void reset();

    void showCheckError(boolean showError);
}
