package jp.co.valvilio.mobile.ecare;

/**
 * Holds the view resource ID of the portal web view.
 */
public abstract class ViewResourceIds {
   /**
    * This holds a view ID. It is not final, so any assignment changes what later readers see.
    */
   public static int resourceId = R.id.web_view;
}
