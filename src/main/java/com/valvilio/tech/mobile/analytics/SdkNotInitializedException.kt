package com.valvilio.tech.mobile.analytics

/**
 * Reported to the error callback when the analytics SDK is used before it was initialized.
 */
public class SdkNotInitializedException(message: String) : RuntimeException(message)
