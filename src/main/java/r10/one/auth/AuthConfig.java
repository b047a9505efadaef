/*
 * Empty abstract class with no fields or methods, usable only as a supertype.
 */
package r10.one.auth;

public abstract class AuthConfig {

}
