package com.lorbevia.sd.rktn.bss.oneclicksdk;

import jp.co.valvilio.mobile.ecare.R;

/**
 * Holds the layout resource ID of the one-click web view screen.
 */
public abstract class LayoutIds {
   /**
    * Not final, so it can be pointed at another layout at run time.
    */
   public static int activityWebView = R.layout.activity_one_click_web_view;
}
