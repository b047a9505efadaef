/*
 * Holds ten static int fields set to consecutive literal values, one apart from layoutA to
 * layoutJ; none is final, so any code can reassign them.
 */
package com.valvilio.tech.mobile.push;

public abstract class LayoutIds {
    public static int layoutA = 2131558554;
    public static int layoutB = 2131558555;
    public static int layoutC = 2131558556;
    public static int layoutD = 2131558557;
    public static int layoutE = 2131558558;
    public static int layoutF = 2131558559;
    public static int layoutG = 2131558560;
    public static int layoutH = 2131558561;
    public static int layoutI = 2131558562;
    public static int layoutJ = 2131558563;
}
