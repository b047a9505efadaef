// Stand-in for ML Kit's com.google.mlkit.vision.text.Text: the recognized text.
package com.google.mlkit.vision.text;

public class Text {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
