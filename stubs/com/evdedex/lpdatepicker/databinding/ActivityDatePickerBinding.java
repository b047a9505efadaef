// Stand-in for the view binding that the EvdeDex date picker generates from its layout
// activity_date_picker (that SDK module is not in the tree).
package com.evdedex.lpdatepicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdedex.lpdatepicker.R;
import com.evdedex.lpdatepicker.calendar.views.DateRangeCalendarView;

public final class ActivityDatePickerBinding {
    private final View root;
    public final TextView tvHeader;
    public final Spinner spMonth;
    public final Spinner spYear;
    public final DateRangeCalendarView calendarView;
    public final View bottomWrapper;
    public final TextView tvStartDate;
    public final TextView tvStartDayOfWeek;
    public final TextView tvEndDate;
    public final TextView tvEndDayOfWeek;
    public final ImageView imgArrow;
    public final Button btnCancel;
    public final Button btnConfirm;

    private ActivityDatePickerBinding(View root) {
        this.root = root;
        // A view missing from the layout leaves its field null here, whereas generated view
        // binding throws on it.
        tvHeader = root.findViewById(R.id.tvHeader);
        spMonth = root.findViewById(R.id.spMonth);
        spYear = root.findViewById(R.id.spYear);
        calendarView = root.findViewById(R.id.calendarView);
        bottomWrapper = root.findViewById(R.id.bottomWrapper);
        tvStartDate = root.findViewById(R.id.tvStartDate);
        tvStartDayOfWeek = root.findViewById(R.id.tvStartDayOfWeek);
        tvEndDate = root.findViewById(R.id.tvEndDate);
        tvEndDayOfWeek = root.findViewById(R.id.tvEndDayOfWeek);
        imgArrow = root.findViewById(R.id.imgArrow);
        btnCancel = root.findViewById(R.id.btnCancel);
        btnConfirm = root.findViewById(R.id.btnConfirm);
    }

    public View getRoot() {
        return root;
    }

    public static ActivityDatePickerBinding inflate(LayoutInflater inflater) {
        return new ActivityDatePickerBinding(inflater.inflate(R.layout.activity_date_picker, null, false));
    }
}
