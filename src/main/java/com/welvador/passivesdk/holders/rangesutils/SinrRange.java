/*
 * Stores one Sinr range entry as color, min and max strings mapped from the JSON keys of the same
 * names. The three values go into a Parcel in a fixed order and come back out in that order.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SinrRange implements Parcelable {


    @Expose
    @SerializedName("color")
    private String color;
    @Expose
    @SerializedName("min")
    private String min;
    @Expose
    @SerializedName("max")
    private String max;

    /**
     * Leaves all three strings null until Gson or a caller sets them.
     */
    public SinrRange() {
    }

    /**
     * The read order must match the write order (color, min, max). The casts are needed because
     * readValue returns Object.
     */
    protected SinrRange(Parcel in) {
        this.color = ( (String) in.readValue((String.class.getClassLoader())));
        this.min = ( (String) in.readValue((String.class.getClassLoader())));
        this.max = ( (String) in.readValue((String.class.getClassLoader())));
    }

    public static final Creator<SinrRange> CREATOR = new Creator() {
        @Override
        public SinrRange createFromParcel(Parcel in) {
            return new SinrRange(in);
        }

        @Override
        public SinrRange[] newArray(int size) {
            return new SinrRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each string with its type, so a null field round-trips as null.
        dest.writeValue(this.color);
        dest.writeValue(this.min);
        dest.writeValue(this.max);
    }

}
