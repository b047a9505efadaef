// Interim compile placeholder for issue 6's com.ixnotec.chat.components.NuanceMessagingFragment (the
// first-commit class, being merged from its pieces in part 6). Only the members that NuanMessaging
// and Util name; delete when issue 6's class lands.
package com.ixnotec.chat.components;

import android.os.Bundle;

public class NuanceMessagingFragment {
    public static final String TAG = "NuanceMessagingFragment";

    public static NuanceMessagingFragment getInstance(Bundle bundle) {
        return new NuanceMessagingFragment();
    }
}
