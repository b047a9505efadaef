// Stand-in for the EvdeDex date picker calendar's CalendarSettings (that SDK module is not in the
// tree).
package com.evdedex.lpdatepicker.calendar.models

class CalendarSettings {
    enum class SelectMode {
        SINGLE, FREE_RANGE
    }
}
