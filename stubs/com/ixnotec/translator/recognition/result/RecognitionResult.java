// Stand-in for the speech persona module of the chat SDK (speech recognition and synthesis), which is
// not in the tree and is not served: what was recognised, and whether it is final.
package com.ixnotec.translator.recognition.result;

public class RecognitionResult {
    private final String bestResult;
    private final boolean isFinal;

    public RecognitionResult(String bestResult, boolean isFinal) {
        this.bestResult = bestResult;
        this.isFinal = isFinal;
    }

    public String getBestResult() {
        return bestResult;
    }

    public boolean isFinal() {
        return isFinal;
    }
}
