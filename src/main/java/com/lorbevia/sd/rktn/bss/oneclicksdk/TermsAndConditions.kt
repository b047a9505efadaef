package com.lorbevia.sd.rktn.bss.oneclicksdk

/** The portal's terms and conditions, as it gives them. */
data class TermsAndConditions(val content: String)
