// Stand-in for the speech persona module of the chat SDK (speech recognition and synthesis), which is
// not in the tree and is not served: told when the microphone records.
package com.ixnotec.translator.recognition;

public interface RecordingListener {
    void onRecordingError();

    void onRecordingStarted();

    void onRecordingStopped();
}
