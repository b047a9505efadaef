/*
 * Application subclass whose onCreate adds nothing beyond the superclass.
 */
package com.valvilio.ecaresdk

import android.app.Application

class EcareApplication : Application() {

    override fun onCreate() {
        super.onCreate()
    }

}
