package com.ixnotec.richengine.store.nodestore.controls;

/**
 * An input with a fixed text shown before it (inputGroupText), such as a currency sign.
 */
public class InputGroupProps extends InputProps {
    /**
     * Shown only. getOutputText returns just the typed text, without this prefix.
     */
    private String inputGroupText;

    public String getInputGroupText() {
        return inputGroupText;
    }

    public void setInputGroupText(String inputGroupText) {
        this.inputGroupText = inputGroupText;
    }
}
