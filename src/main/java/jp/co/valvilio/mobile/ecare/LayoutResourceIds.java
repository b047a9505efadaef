package jp.co.valvilio.mobile.ecare;

/**
 * Holds the layout resource ID of the portal web view screen.
 */
public abstract class LayoutResourceIds {
   /**
    * This holds a layout ID. It is not final, so any assignment changes what later readers see.
    */
   public static int resourceId = R.layout.activity_web_view;
}
