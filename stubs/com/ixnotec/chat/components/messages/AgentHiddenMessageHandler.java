// Interim compile placeholder for issue 6's com.ixnotec.chat.components.messages.AgentHiddenMessageHandler;
// delete when issue 6's class lands.
package com.ixnotec.chat.components.messages;

public class AgentHiddenMessageHandler extends HiddenMessageHandler {
}
