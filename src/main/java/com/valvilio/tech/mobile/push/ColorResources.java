/*
 * Holds eleven static int fields, nine set to literal values and two copied from R.drawable at
 * class initialization; none is final, so any code can reassign them.
 */
package com.valvilio.tech.mobile.push;

public abstract class ColorResources {
    public static int drawableA = 2131231065;
    public static int drawableB = 2131231066;
    public static int drawableC = 2131231067;
    public static int drawableD = 2131231068;
    public static int drawableE = 2131231069;
    public static int drawableF = 2131231070;
    public static int drawableG = 2131231072;
    public static int drawableH = 2131231073;
    public static int drawableI = 2131231074;
    public static int playIcon = R.drawable.push_audio_play;
    public static int pauseIcon = R.drawable.push_audio_pause;
}
