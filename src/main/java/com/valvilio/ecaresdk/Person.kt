package com.valvilio.ecaresdk

class Person {

    /**
     * The getter returns the length of the stored value as text: "Alex Example" reads back as
     * "12".
     */
    var firstName: String = ""
        get() { return field.length.toString() }
        set(value) {
            field = value
        }

    var secondName: String = ""
}
