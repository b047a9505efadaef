package com.valvilio.tech.mobile.analytics

/**
 * Thrown to indicate the analytics SDK Trackers were not initialized before sending the first event.
 */
public class TrackerNotInitializedException(message: String) : RuntimeException(message)
