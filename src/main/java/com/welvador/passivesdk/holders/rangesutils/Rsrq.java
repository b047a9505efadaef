/*
 * Holds the list of Rsrq range entries that Gson fills from JSON, and passes it through a Parcel.
 * The list is written with writeList and read back into a new ArrayList, with each element
 * resolved through the RsrqRange class loader.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rsrq implements Parcelable {

    /**
     * Creates an instance whose list stays null until Gson or a caller fills it.
     */
    public Rsrq() {
    }

    protected Rsrq(Parcel in) {
        // A new list is assigned before readList runs, so a rebuilt instance never has a null
        // list.
        this.rsrqRanges = new ArrayList<>();
        in.readList(this.rsrqRanges, com.welvador.passivesdk.holders.rangesutils.RsrqRange.class.getClassLoader());
    }

    @Expose
    @SerializedName("rsrqRanges")
    private List<RsrqRange> rsrqRanges  = null;

    public static final Creator<Rsrq> CREATOR = new Creator() {
        @Override
        public Rsrq createFromParcel(Parcel in) {
            return new Rsrq(in);
        }

        @Override
        public Rsrq[] newArray(int size) {
            return new Rsrq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.rsrqRanges);
    }

}
