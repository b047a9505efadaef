/*
 * Holds a single reassignable static int identifier named for a layout.
 */
package app.res;

public abstract class LayoutIds {
   public static int mainLayout = 2130968836;
}
