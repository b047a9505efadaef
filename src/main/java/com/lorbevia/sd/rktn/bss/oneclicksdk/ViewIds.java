package com.lorbevia.sd.rktn.bss.oneclicksdk;

import jp.co.valvilio.mobile.ecare.R;

/**
 * Holds the view resource IDs of the one-click web view screen.
 */
public abstract class ViewIds {
   /**
    * Read from R when the class is loaded; the fields can be reassigned.
    */
   public static int backButton = R.id.back_button;
   public static int webView = R.id.web_view;
   public static int loadingProgress = R.id.loading_progress;
}
