/*
 * Groups four public, non-final static int identifiers named for views.
 */
package app.res;

public abstract class ViewIds {
   public static int cardViewId = 2131362021;
   public static int dialogViewId = 2131362022;
   public static int textViewId = 2131362023;
   public static int imageViewId = 2131362024;
}
