/*
 * Groups twelve public static int identifiers named for strings such as titles, buttons and
 * labels; none is final, so any code that can see the class can reassign one at runtime.
 */
package app.res;

public abstract class StringIds {
   public static int appNameString = 2131886401;
   public static int cancelString = 2131886409;
   public static int confirmString = 2131886434;
   public static int errorTitleString = 2131886435;
   public static int errorMessageString = 2131886436;
   public static int successTitleString = 2131886437;
   public static int scanHintString = 2131886438;
   public static int retryString = 2131886439;
   public static int closeString = 2131886440;
   public static int addressLabelString = 2131886445;
   public static int birthdayLabelString = 2131886446;
   public static int genderLabelString = 2131886447;
}
