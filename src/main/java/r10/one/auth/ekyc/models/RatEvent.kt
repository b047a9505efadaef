/*
 * Collects event name strings as compile-time constants, grouped into nested objects by screen or
 * popup, with one member per user action on that screen. Callers reach a value through the
 * nesting, such as RatEvent.Password.submitted, so the class itself holds no state and has no
 * methods. Each value joins a shared prefix, a screen segment and an action segment with
 * underscores.
 */
package r10.one.auth.ekyc.models

class RatEvent {

    object Initiation {
        const val visited = "mynumbercard_initiation_visited"
        const val information = "mynumbercard_initiation_information"
        const val submitted = "mynumbercard_initiation_submitted"
        const val closed = "mynumbercard_initiation_closed"
    }

    object Alternatives {
        const val visited = "mynumbercard_alternative_popup_visited"
        const val confirmed = "mynumbercard_alternative_popup_confirmed"
        const val closed = "mynumbercard_alternative_popup_closed"
    }

    object Password {
        const val visited = "mynumbercard_password_visited"
        const val alternative = "mynumbercard_password_alternative"
        const val showPassword = "mynumbercard_password_show_password"
        const val information = "mynumbercard_password_information"
        const val submitted = "mynumbercard_password_submitted"
        const val previous = "mynumbercard_password_previous"
    }

    object Scan {
        const val visited = "mynumbercard_card_scan_visited"
        const val information = "mynumbercard_card_scan_information"
        const val scanned = "mynumbercard_card_scan_scanned"
        const val supportLink = "mynumbercard_card_scan_support_link"
        const val previous = "mynumbercard_password_previous"
    }

    object ScanError {

        /**
         * Unlike most groups, this one has no visited entry; error names the event itself.
         */
        const val error = "mynumbercard_card_scan_error"
        const val closed = "mynumbercard_card_scan_error_closed"

    }

    /**
     * Each of the three nested outcomes has the same three names: visited, primary and secondary.
     * Code that handles one outcome can therefore switch to another by changing only the nested
     * object.
     */
    object ScanVerificationError {

        object CardLocked {
            const val visited = "mynumbercard_card_locked_visited"
            const val primary = "mynumbercard_card_locked_primary"
            const val secondary = "mynumbercard_card_locked_secondary"
        }

        object AlreadyLinked {
            const val visited = "mynumbercard_already_linked_visited"
            const val primary = "mynumbercard_already_linked_primary"
            const val secondary = "mynumbercard_already_linked_secondary"
        }

        object WrongPassword {
            const val visited = "mynumbercard_wrong_password_visited"
            const val primary = "mynumbercard_wrong_password_primary"
            const val secondary = "mynumbercard_wrong_password_secondary"
        }
    }

    /**
     * These two names have no visited entry, unlike the screen groups before and after them.
     */
    object ScanLoading {
        const val scanning = "mynumbercard_card_scan_scanning"
        const val cancelled = "mynumbercard_card_scan_cancelled"
    }

    object NFCError {
        const val visited = "mynumbercard_nfc_error_visited"
        const val closed = "mynumbercard_nfc_error_closed"
        /**
         * The constant names are short keys, and a value can hold more words than its key, as
         * setting maps to a string ending in go_to_setting.
         */
        const val setting = "mynumbercard_nfc_error_go_to_setting"
        const val information = "mynumbercard_nfc_error_information"
    }

    object Confirmation {
        const val visited = "mynumbercard_confirmation_visited"
        const val closed = "mynumbercard_confirmation_closed"
        const val information = "mynumbercard_confirmation_information"
        const val submitted = "mynumbercard_confirmation_submitted"
        const val cancelled = "mynumbercard_confirmation_cancelled"
    }

    /**
     * The group is named Cancel, but its values spell the segment cancelation with one l, so
     * searches for the stored event names need that spelling.
     */
    object Cancel {
        const val visited = "mynumbercard_cancelation_visited"
        const val revoked = "mynumbercard_cancelation_revoked"
        const val confirmed = "mynumbercard_cancelation_confirmed"
    }
}
