/*
 * Maps each nationality to the Identification kinds it accepts; each constant overrides
 * getIdentification with its own two-item list, so JAPAN offers a My Number card or a driver's
 * license.
 */
package jp.co.valvilio.mobile.selletia.data.model

enum class Nationality {
    JAPAN {
        override fun getIdentification(): List<Identification> {
            return listOf(
                Identification.MY_NUMBER_CARD_WITH_PHOTO,
                Identification.DRIVERS_LICENSE
            )
        }
    },

    OTHER_THAN_JAPAN {
        override fun getIdentification(): List<Identification> {
            return listOf(
                Identification.RESIDENCE_CARD_WITH_PHOTO,
                Identification.SPECIAL_PERMANENT_RESIDENT_CERTIFICATE_WITH_PHOTO
            )
        }
    };

    /**
     * This is abstract, so any new constant must supply its own list.
     */
    abstract fun getIdentification(): List<Identification>
}
