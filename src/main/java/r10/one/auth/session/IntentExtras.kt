package r10.one.auth.session

/**
 * Constant names for the private intent extras used in internal communication between Android components
 * part of the library
 */
internal object IntentExtras {
    /**
     * Name for the event name extra
     */
    internal const val EVENT = "r10.one.auth.event"

    /**
     * Name for the flag used to denote that the session was created or destroyed
     */
    internal const val SESSION_UPDATED = "r10.one.auth.session_updated"
}
