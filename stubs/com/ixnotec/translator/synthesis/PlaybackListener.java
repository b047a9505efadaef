// Stand-in for the speech persona module of the chat SDK (speech recognition and synthesis), which is
// not in the tree and is not served: told how spoken prompts play.
package com.ixnotec.translator.synthesis;

import com.ixnotec.translator.result.Error;

public interface PlaybackListener {
    void onPlaybackError(Error error);

    void onPlaybackQueueEmptied();

    void onPlaybackStarted();

    void onPlaybackStopped();
}
