// Interim compile placeholder for issue 6's com.ixnotec.chat.components.NuanceMessagingActivity2 (the
// branded chat screen, part 6). Only lets NuanMessaging name the class; delete when issue 6's class lands.
package com.ixnotec.chat.components;

import android.app.Activity;

public class NuanceMessagingActivity2 extends Activity {
}
