/*
 * Declares an empty abstract class that has no fields or methods.
 */
package com.valvilio.tech.mobile.push;

public abstract class PushBaseL {
}
