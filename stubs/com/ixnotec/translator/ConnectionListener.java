// Stand-in for the speech persona module of the chat SDK (speech recognition and synthesis), which is
// not in the tree and is not served: told how the connection to the speech engine goes.
package com.ixnotec.translator;

import com.ixnotec.translator.result.Error;

public interface ConnectionListener {
    void onConnect();

    void onConnectError(Error error);

    void onConnectionLost();

    void onDisconnect();

    void onDisconnectError(Error error);
}
