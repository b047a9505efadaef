// Stand-in for the view binding that the EvdeDex appointment scheduler generates from its layout
// lp_appointment_week_day_layout (that SDK module is not in the tree).
package appointment.scheduler.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import appointment.scheduler.core.R;

public final class LpAppointmentWeekDayLayoutBinding {
    private final View root;
    public final AppCompatTextView dayOfMonthText;
    public final LinearLayout weekDays;

    private LpAppointmentWeekDayLayoutBinding(View root) {
        this.root = root;
        // A missing view gives null here; generated view bindings throw instead.
        this.dayOfMonthText = root.findViewById(R.id.dayOfMonthText);
        this.weekDays = root.findViewById(R.id.weekDays);
    }

    public View getRoot() {
        return root;
    }

    public static LpAppointmentWeekDayLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.lp_appointment_week_day_layout, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return new LpAppointmentWeekDayLayoutBinding(view);
    }
}
