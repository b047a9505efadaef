/*
 * Immutable holder for the application name and path that OneClickSdk2 reads.
 */
package jp.co.valvilio.mobile.ecare

class OneClickSdkConfig2(
        val appName: String?,
        val path: String
)
