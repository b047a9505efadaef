/*
 * Holds one public static int, non-final, named for a padding dimension.
 */
package app.res;

public abstract class DimenIds {
   public static int basePaddingDimen = 2131099682;
}
