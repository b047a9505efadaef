// Stand-in for the EvdeDex appointment scheduler's AppointmentViewModel (that SDK module is not in
// the tree): holds the week title and the texts of the chosen day for the screen to show.
package appointment.scheduler.core.models

class AppointmentViewModel {
    var weekTitle: String? = null
        private set
    var headerDate: String? = null
        private set
    var weekDate: String? = null
        private set
    var availableDate: String? = null
        private set

    fun setWeekTitle(title: String) {
        weekTitle = title
    }

    fun selectDate(headerDate: String, weekDate: String, availableDate: String) {
        this.headerDate = headerDate
        this.weekDate = weekDate
        this.availableDate = availableDate
    }
}
