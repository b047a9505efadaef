@file:JvmName("EcareClassKt")

package com.valvilio.ecaresdk

import android.content.Context
import com.valvilio.ecaresdk.Utils.Log

/**
 * Set by the top-level init; stays null until then.
 */
var ecareClass: EcareClass? = null

fun sendMessage() {

    var p1 = Person()

    p1.firstName = "Alex Example"

    p1.secondName = "sampleuser"

    println(p1.secondName)

}

/**
 * Overwrites any earlier EcareClass; context is unused.
 */
fun init(context: Context, ecare: EcareClass) {
    ecareClass = ecare
    Log.e("Toke is" , "Token is ${ecare.deviceToken}")
    Log.e("name is", "Token is ${ecareClass!!.userName}")

}
