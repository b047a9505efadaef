/*
 * Plain Exception with no message or cause, told apart only by its type.
 */
package com.lorbevia.sd.rktn.bss.oneclicksdk

class CantPlaceOrderException: Exception()
