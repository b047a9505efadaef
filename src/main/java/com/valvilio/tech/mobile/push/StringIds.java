package com.valvilio.tech.mobile.push;

/**
 * Holds two static int fields set to consecutive literal values; neither is final.
 */
public abstract class StringIds {
    public static int stringA = 2131886636;
    public static int stringB = 2131886637;
}
