/*
 * Publishes the SDK version as a const val, so code compiled against it inlines the string.
 */
package r10.one.auth

@Suppress("unused")
public const val idSdkVersion = "4.2.0"
