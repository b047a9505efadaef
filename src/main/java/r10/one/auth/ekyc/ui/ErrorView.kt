/*
 * Builds display codes for eKyc errors, preferring the eNinsho error code carried by the
 * exception's cause.
 */
package r10.one.auth.ekyc.ui

import jp.co.pelvaza.en.ap.card.exception.ENinshoCardException
import jp.co.pelvaza.en.ap.error.ENinshoAgentApException
import r10.one.auth.Error

internal interface ErrorView {
  val code: String
  val primaryException: Error

  fun toErrorCode(): String =
    when (val cause = primaryException.cause) {
      is ENinshoAgentApException -> code + "-" + cause.errorCode
      is ENinshoCardException -> code + "-" + cause.errorCode
      else -> code
    }

  /**
   * Drops the first two characters of string codes, while a card exception's code is used whole;
   * e.g. code "AB12" with no eNinsho cause gives "12".
   */
  fun toErrorKey(): String =
    when (val cause = primaryException.cause) {
      is ENinshoAgentApException -> cause.errorCode.substring(2)
      is ENinshoCardException -> cause.errorCode.toString()
      else -> code.substring(2)
    }
}
