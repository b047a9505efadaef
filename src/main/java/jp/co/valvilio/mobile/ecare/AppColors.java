package jp.co.valvilio.mobile.ecare;

/**
 * Holds the colour resource IDs of the e-commerce web view.
 */
public abstract class AppColors {
   /**
    * This holds a resource ID, not a colour value. It is not final, so any assignment changes what
    * later readers see.
    */
   public static int background = R.color.loader_frame_1;
}
