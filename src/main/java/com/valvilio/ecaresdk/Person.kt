package com.valvilio.ecaresdk

class Person {

    /**
     * The getter returns the stored value: "Alex Example" reads back as "Alex Example".
     */
    var firstName: String = ""
        get() { return field }
        set(value) {
            field = value
        }

    var secondName: String = ""
}
