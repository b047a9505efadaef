/*
 * OneClickException built from the fixed message "ELIGIBILITY FAILED" alone.
 */
package com.lorbevia.sd.rktn.bss.oneclicksdk

import oneclick.sdk.internal.core.esim.impl.OneClickException

class ValidationErrorException : OneClickException("ELIGIBILITY FAILED")
