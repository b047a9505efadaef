// Stand-in for the speech persona module of the chat SDK (speech recognition and synthesis), which is
// not in the tree and is not served: told what speech was understood as.
package com.ixnotec.translator.recognition;

import com.ixnotec.translator.recognition.result.RecognitionResult;
import com.ixnotec.translator.result.Error;

public interface InterpretationListener {
    void onInterpretation(RecognitionResult recognitionResult);

    void onInterpretationCancel();

    void onInterpretationError(Error error);
}
