package com.evdedex.messaging.sdk.api.exceptions

/**
 * Exception thrown when SDK public APIs are accessed before SDK first initialization
 */
class SdkNotInitializedException : IllegalStateException("EvdeDex SDK is not initialized.") {
    /**
     * Empty companion object, kept internal so it stays out of the public API.
     */
    internal companion object 
}
