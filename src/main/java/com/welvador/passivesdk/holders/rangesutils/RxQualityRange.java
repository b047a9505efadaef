/*
 * Stores one RxQuality range entry as color, min and max strings mapped from matching JSON keys.
 * The three values are parcelled in a fixed order that the Parcel constructor reads in the same
 * sequence.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RxQualityRange implements Parcelable {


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
     * The reads must match writeToParcel (color, min, max). Changing one side without the other
     * swaps the values between fields.
     */
    protected RxQualityRange(Parcel in) {
        this.color = ( (String) in.readValue((String.class.getClassLoader())));
        this.min = ( (String) in.readValue((String.class.getClassLoader())));
        this.max = ( (String) in.readValue((String.class.getClassLoader())));
    }

    public static final Creator<RxQualityRange> CREATOR = new Creator() {
        @Override
        public RxQualityRange createFromParcel(Parcel in) {
            return new RxQualityRange(in);
        }

        @Override
        public RxQualityRange[] newArray(int size) {
            return new RxQualityRange[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string is written with a type tag, so a null value comes back as null.
        dest.writeValue(this.color);
        dest.writeValue(this.min);
        dest.writeValue(this.max);
    }

}
