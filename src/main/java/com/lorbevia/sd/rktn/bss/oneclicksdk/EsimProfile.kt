package com.lorbevia.sd.rktn.bss.oneclicksdk

/** The eSIM profile to download: its SM-DP+ address and matching id. */
data class EsimProfile(val smdpAddress: String, val matchingId: String)
