// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognition.
package com.google.mlkit.vision.text;

public class TextRecognition {
    /**
     * Ignores options, unlike ML Kit, whose recognizer follows them.
     */
    public static TextRecognizer getClient(Object options) {
        return new TextRecognizer();
    }
}
