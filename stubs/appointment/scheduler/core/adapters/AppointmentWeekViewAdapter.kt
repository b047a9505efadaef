// Stand-in for the EvdeDex appointment scheduler's AppointmentWeekViewAdapter (that SDK module is
// not in the tree): one page per visible week, a row of seven date views; a tap marks the day and
// hands it to the listener.
package appointment.scheduler.core.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import appointment.scheduler.core.models.AppointmentInfo
import com.evdedex.lpappointmentscheduler.views.DateSelectionListener
import com.evdedex.lpappointmentscheduler.views.LPAppointmentDateView

class AppointmentWeekViewAdapter(
    private val context: Context,
    private val appointmentInfo: AppointmentInfo,
    private val listener: DateSelectionListener
) : PagerAdapter() {
    private var activeView: LPAppointmentDateView? = null

    override fun getCount(): Int = appointmentInfo.visibleWeeks.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        for (day in appointmentInfo.visibleWeeks[position].days) {
            val dateView = LPAppointmentDateView(context)
            dateView.setDate(day)
            dateView.updateTextColor()
            dateView.setClickListener {
                activeView?.setActive(false)
                dateView.setActive(true)
                activeView = dateView
                listener.onDateSelected(day, dateView)
            }
            row.addView(dateView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        container.addView(row)
        return row
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
