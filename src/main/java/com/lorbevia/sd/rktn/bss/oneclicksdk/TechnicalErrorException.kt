/*
 * OneClickException with a fixed retry-later message; the cause and response are both optional.
 */
package com.lorbevia.sd.rktn.bss.oneclicksdk

import oneclick.sdk.internal.core.esim.impl.ApiResponse
import oneclick.sdk.internal.core.esim.impl.OneClickException

/**
 * A non-null response is passed on as "response: " plus its string form; a null response passes
 * null.
 */
class TechnicalErrorException(cause: Throwable? = null, response: ApiResponse?=null) : OneClickException(
    "TECHNICAL ERROR. PLEASE TRY LATER ", cause, response?.let{"response: $it"}
)
