/*
 * Runtime-retained annotation carrying an array of strings as its value.
 */
package annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Labels {
  String[] value();
}
