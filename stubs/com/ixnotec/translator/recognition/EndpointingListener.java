// Stand-in for the speech persona module of the chat SDK (speech recognition and synthesis), which is
// not in the tree and is not served: told when speech starts and ends.
package com.ixnotec.translator.recognition;

public interface EndpointingListener {
    void onStartOfSpeech();

    void onEndOfSpeech();
}
