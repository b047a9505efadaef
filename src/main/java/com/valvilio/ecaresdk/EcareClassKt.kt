/*
 * init stores the given EcareClass in the top-level ecareClass and passes its token and name to
 * Utils.Log.e. sendMessage fills in a new Person and prints its secondName.
 */
@file:JvmName("EcareClassKt")

package com.valvilio.ecaresdk

import android.content.Context
import com.valvilio.ecaresdk.Utils.Log

/**
 * Stays null until init assigns it.
 */
var ecareClass: EcareClass? = null

fun sendMessage() {

    var person = Person()

    person.firstName = "Alex Example"

    person.secondName = "sampleuser"

    println(person.secondName)

}

fun init(context: Context, ecare: EcareClass) {
    ecareClass = ecare
    Log.e("Toke is" , "Token is ${ecare.deviceToken}")
    Log.e("name is", "Token is ${ecareClass!!.userName}")

}
