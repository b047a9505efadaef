// Stand-in for the speech persona module of the chat SDK (speech recognition and synthesis), which is
// not in the tree and is not served: the speech engine, which is never initialised here, so the chat screen keeps to typed input.
package com.ixnotec.translator;

import com.ixnotec.translator.recognition.EndpointingListener;
import com.ixnotec.translator.recognition.InterpretationListener;
import com.ixnotec.translator.recognition.RecognitionUpdateListener;
import com.ixnotec.translator.recognition.RecordingListener;
import com.ixnotec.translator.synthesis.PlaybackListener;

import java.util.HashSet;
import java.util.Set;

public class NinaMobileController {
    private static final NinaMobileController instance = new NinaMobileController();
    private final Observer observer = new Observer();
    private int listeningMode;

    public static NinaMobileController getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return false;
    }

    public void setListeningMode(int mode) {
        listeningMode = mode;
    }

    public Observer getObserver() {
        return observer;
    }

    public void playPrompt(int rawResource) {
    }

    /** Keeps the registered listeners; the engine that would call them is not here. */
    public static class Observer {
        private final Set<Object> listeners = new HashSet<>();

        public void registerConnectionListener(ConnectionListener l) { listeners.add(l); }
        public void unregisterConnectionListener(ConnectionListener l) { listeners.remove(l); }
        public void registerEndpointingListener(EndpointingListener l) { listeners.add(l); }
        public void unregisterEndpointingListener(EndpointingListener l) { listeners.remove(l); }
        public void registerInterpretationListener(InterpretationListener l) { listeners.add(l); }
        public void unregisterInterpretationListener(InterpretationListener l) { listeners.remove(l); }
        public void registerRecognitionUpdateListener(RecognitionUpdateListener l) { listeners.add(l); }
        public void unregisterRecognitionUpdateListener(RecognitionUpdateListener l) { listeners.remove(l); }
        public void registerRecordingListener(RecordingListener l) { listeners.add(l); }
        public void unregisterRecordingListener(RecordingListener l) { listeners.remove(l); }
        public void registerPlaybackListener(PlaybackListener l) { listeners.add(l); }
        public void unregisterPlaybackListener(PlaybackListener l) { listeners.remove(l); }
    }
}
