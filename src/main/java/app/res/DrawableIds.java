/*
 * Holds two public, non-final static int identifiers named for icons.
 */
package app.res;

public abstract class DrawableIds {
   public static int closeIcon = 2131230906;
   public static int searchIcon = 2131230907;
}
