// Stand-in for the EvdeDex date picker calendar's OnCalendarPageChangeListener (that SDK module is
// not in the tree).
package com.evdedex.lpdatepicker.calendar.views

import java.util.Calendar

interface OnCalendarPageChangeListener {
    fun onPageChanged(newCurrentDate: Calendar)
}
