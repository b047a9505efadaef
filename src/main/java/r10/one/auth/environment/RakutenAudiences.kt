/*
 * Known audience specifiers; name is the lookup key into an environment's audiences, while
 * toString gives a readable label.
 */
package r10.one.auth.environment

object RakutenAudiences {
    object ApiCatalogue : AudienceSpecifier {
        override val name: String = "apic"

        override fun toString(): String {
            return "API Catalogue"
        }
    }

    object ApiCatalogueForRAE : AudienceSpecifier {
        override val name: String = "apic_idsdk"

        override fun toString(): String {
            return "API Catalogue for RAE (apic_idsdk)"
        }
    }
}
