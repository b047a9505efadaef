package com.ixnotec.richengine.store.nodestore.controls;

import com.ixnotec.richengine.store.nodestore.controls.utils.ValidationResult;

/**
 * A text input: what the customer typed is its answer and is checked by its validator.
 */
public class InputProps extends PropsBase {
    private String text;
    private String placeHolder;
    private String helpText;
    private String actionType;
    private String dateFormat;
    private boolean material;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public boolean isMaterial() {
        return material;
    }

    public void setMaterial(boolean material) {
        this.material = material;
    }

    @Override
    public ValidationResult executeValidation() {
        // Null text is validated as "", so the validator never gets null. getOutputText can still
        // return null.
        return getValidator() != null ? getValidator().runValidation(text != null ? text : "") : null;
    }

    @Override
    public String getOutputText() {
        // Null until something is typed, and again after reset; never turned into "".
        return text;
    }

    @Override
    public void reset() {
        // Clears only the typed text; placeholder, help text, action type and date format stay.
        text = null;
    }
}
