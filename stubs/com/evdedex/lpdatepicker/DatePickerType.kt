// Stand-in for the EvdeDex date picker's DatePickerType (that SDK module is not in the tree).
package com.evdedex.lpdatepicker

enum class DatePickerType {
    SINGLE, RANGE
}
