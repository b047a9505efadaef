/*
 * OneClickException built from one fixed uppercase message about missing eSIM support.
 */
package com.lorbevia.sd.rktn.bss.oneclicksdk

import oneclick.sdk.internal.core.esim.impl.OneClickException

class ESimNotSupportedException : OneClickException("DEVICE DOES NOT SUPPORT eSIM")
