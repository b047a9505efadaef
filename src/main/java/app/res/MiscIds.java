/*
 * Holds one public static int identifier that any code may reassign.
 */
package app.res;

public abstract class MiscIds {
   public static int miscResourceId = 2131558459;
}
