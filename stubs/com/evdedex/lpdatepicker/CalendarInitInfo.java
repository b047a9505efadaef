// Stand-in for the EvdeDex date picker's CalendarInitInfo (that SDK module is not in the tree):
// what the picker shows, the earliest and latest date (in seconds) and the picker type.
package com.evdedex.lpdatepicker;

import android.os.Parcel;
import android.os.Parcelable;

public class CalendarInitInfo implements Parcelable {
    private final String title;
    private final String header;
    private final long minDate;
    private final long maxDate;
    private final DatePickerType type;

    public CalendarInitInfo(String title, String header, long minDate, long maxDate, DatePickerType type) {
        this.title = title;
        this.header = header;
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.type = type;
    }

    protected CalendarInitInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readLong(), in.readLong(), DatePickerType.valueOf(in.readString()));
    }

    public String getTitle() {
        return title;
    }

    public String getHeader() {
        return header;
    }

    public long getMinDate() {
        return minDate;
    }

    public long getMaxDate() {
        return maxDate;
    }

    public DatePickerType getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(header);
        dest.writeLong(minDate);
        dest.writeLong(maxDate);
        dest.writeString(type.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalendarInitInfo> CREATOR = new Creator<CalendarInitInfo>() {
        @Override
        public CalendarInitInfo createFromParcel(Parcel in) {
            return new CalendarInitInfo(in);
        }

        @Override
        public CalendarInitInfo[] newArray(int size) {
            return new CalendarInitInfo[size];
        }
    };
}
