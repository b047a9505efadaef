// Interim compile placeholder for the first-commit com.ixnotec.chat.components.messages.HiddenMessageHandler
// (part 6). Only the type that NuanMessaging returns; delete when issue 6's class lands.
package com.ixnotec.chat.components.messages;

public abstract class HiddenMessageHandler {
}
