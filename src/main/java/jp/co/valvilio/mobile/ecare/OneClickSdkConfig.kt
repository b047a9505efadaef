/*
 * Carries the source application name and path that OneClickSdk forwards.
 */
package jp.co.valvilio.mobile.ecare

class OneClickSdkConfig(
    val sourceApplication: String?,
    val path: String
)
