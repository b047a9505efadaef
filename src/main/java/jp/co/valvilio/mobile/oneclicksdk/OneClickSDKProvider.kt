/*
 * Declares an internal FileProvider subclass that adds no behavior of its own.
 */
package jp.co.valvilio.mobile.oneclicksdk

import androidx.core.content.FileProvider

internal class OneClickSDKProvider: FileProvider()
