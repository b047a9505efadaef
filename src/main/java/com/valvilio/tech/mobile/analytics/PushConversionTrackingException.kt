/*
 * Declares an unchecked exception type that is visible only within its module.
 */
package com.valvilio.tech.mobile.analytics

/**
 * Carries no message or cause, so only its type identifies the failure.
 */
internal class PushConversionTrackingException : RuntimeException()
