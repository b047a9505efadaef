// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizer. The Google recognizer and its
// model cannot be had here: this one recognizes no text (an empty result), so the callers' code runs.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

public class TextRecognizer {
    public Task<Text> process(InputImage image) {
        // The Task is already complete here, whereas ML Kit's completes later, once recognition
        // has run.
        return Tasks.forResult(new Text(""));
    }
}
