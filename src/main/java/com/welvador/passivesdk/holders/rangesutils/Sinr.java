/*
 * Holds the list of Sinr range entries that Gson maps from JSON, and passes it through a Parcel as
 * a Parcelable. The list is written with writeList and read back into a new ArrayList, with each
 * element loaded through the SinrRange class loader.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sinr implements Parcelable {

    /**
     * Creates an instance whose list stays null until Gson or a caller fills it.
     */
    public Sinr() {
    }

    protected Sinr(Parcel in) {
        // The list is created before reading, so an unparceled instance never has a null list.
        this.sinrRanges = new ArrayList<>();
        in.readList(this.sinrRanges, com.welvador.passivesdk.holders.rangesutils.SinrRange.class.getClassLoader());
    }

    @Expose
    @SerializedName("sinrRanges")
    private List<SinrRange> sinrRanges  = null;

    public static final Creator<Sinr> CREATOR = new Creator() {
        @Override
        public Sinr createFromParcel(Parcel in) {
            return new Sinr(in);
        }

        @Override
        public Sinr[] newArray(int size) {
            return new Sinr[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.sinrRanges);
    }

}
