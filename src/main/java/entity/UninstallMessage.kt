package entity

/**
 * The reserved part of a push payload; messageType 1 marks an uninstall tracking message.
 */
class UninstallMessage {
    /**
     * This defaults to 0, so a payload without messageType is not uninstall tracking.
     */
    var messageType: Int = 0
}
