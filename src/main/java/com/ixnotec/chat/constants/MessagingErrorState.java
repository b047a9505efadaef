package com.ixnotec.chat.constants;

/**
 * Error states reported to the WindowStateListener.
 */
public enum MessagingErrorState {
    /**
     * Plain constants with no wire text, unlike the other enums here.
     */
    CONNECTION_LOST, AGENT_LEFT, SERVICE_NOT_AVAILABLE, SERVICE_DENIED, AUTH_TOKEN_FALIED, AGENT_MSG_FAILED, NETOWRK_ERROR
}
