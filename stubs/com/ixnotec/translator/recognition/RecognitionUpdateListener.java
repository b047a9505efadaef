// Stand-in for the speech persona module of the chat SDK (speech recognition and synthesis), which is
// not in the tree and is not served: told the partial recognition while speaking.
package com.ixnotec.translator.recognition;

import com.ixnotec.translator.recognition.result.RecognitionResult;

public interface RecognitionUpdateListener {
    void onRecognitionUpdate(RecognitionResult result);
}
