/*
 * Holds thirty-three static int fields: nineteen set to literal values and fourteen copied from
 * R.id when the class initializes. None is final, so any code can reassign a value, and every
 * later reader then sees the new one.
 */
package com.valvilio.tech.mobile.push;

public abstract class ResourceIds {
    /**
     * The literal values are not one continuous run; they fall into groups such as viewA to viewC,
     * viewD to viewF and viewP to viewS, with gaps between the groups.
     */
    public static int viewA = 2131361910;
    public static int viewB = 2131361911;
    public static int viewC = 2131361912;
    public static int viewD = 2131361924;
    public static int viewE = 2131361925;
    public static int viewF = 2131361926;
    public static int viewG = 2131362063;
    public static int viewH = 2131362064;
    public static int viewI = 2131362099;
    public static int viewJ = 2131362124;
    public static int viewK = 2131362126;
    public static int viewL = 2131362230;
    public static int viewM = 2131362242;
    public static int viewN = 2131362244;
    public static int viewO = 2131362245;
    public static int viewP = 2131362373;
    public static int viewQ = 2131362374;
    public static int viewR = 2131362375;
    public static int viewS = 2131362376;
    /**
     * notificationImage and mediaImage start with the same value, so code cannot tell them apart
     * by value unless one of them is reassigned.
     */
    public static int notificationImage = R.id.image_media_01;
    public static int mediaImage = R.id.image_media_01;
    public static int mediaLayout = R.id.media;
    public static int mediaAltText = R.id.base_layout;
    public static int bannerContainer = R.id.banner;
    public static int text01View = R.id.title;
    public static int text01Container = R.id.title_box;
    public static int text02View = R.id.body;
    public static int text02Container = R.id.body_box;
    public static int audioLayout = R.id.audio_layout;
    public static int audioPlayButton = R.id.audio_play_button;
    public static int audioCurrentTime = R.id.audio_current_time;
    public static int audioDuration = R.id.audio_duration;
    public static int audioProgress = R.id.audio_progress;
}
