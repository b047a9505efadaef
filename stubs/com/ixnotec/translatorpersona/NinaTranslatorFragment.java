// Stand-in for the speech persona module of the chat SDK (speech recognition and synthesis), which is
// not in the tree and is not served: the speech panel; a plain fragment with no view, since the engine is not here.
package com.ixnotec.translatorpersona;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class NinaTranslatorFragment extends Fragment {
    public static final String TAG = "NinaTranslatorFragment";
    private boolean disabled;

    public static NinaTranslatorFragment newInstance(Bundle args) {
        NinaTranslatorFragment fragment = new NinaTranslatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void disable(boolean disable) { disabled = disable; }
    public void cancelListening() { }
    public void cancelTTS() { }
    public void stopPlaying() { }
    public void playPrompt(String text) { }
    public void recognitionCompleteAnimation() { }
    public void processingAnimation() { }
    public void processingCompleteAnimation() { }
    public void sleepAnimation() { }
    public void recordingAnimation() { }
}
