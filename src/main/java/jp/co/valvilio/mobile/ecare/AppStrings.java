package jp.co.valvilio.mobile.ecare;

/**
 * Holds the string resource IDs of the e-commerce web view.
 */
public abstract class AppStrings {
   /**
    * This holds a resource ID; the authority string comes from resolving it against the app
    * resources.
    */
   public static int fileProviderAuthority = R.string.file_provider;
}
