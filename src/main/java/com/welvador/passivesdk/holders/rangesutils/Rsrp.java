/*
 * Holds the list of Rsrp range entries that Gson maps from JSON, and passes it through a Parcel as
 * a Parcelable. writeToParcel writes the list, and the Parcel constructor rebuilds it in a new
 * ArrayList with each element loaded through the RsrpRange class loader.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rsrp implements Parcelable {

    /**
     * Leaves the list null until Gson or a caller fills it.
     */
    public Rsrp() {
    }

    protected Rsrp(Parcel in) {
        // The list is created before reading, so a rebuilt instance is never left with a null
        // list.
        this.rsrpRanges = new ArrayList<>();
        in.readList(this.rsrpRanges, com.welvador.passivesdk.holders.rangesutils.RsrpRange.class.getClassLoader());
    }

    @Expose
    @SerializedName("rsrpRanges")
    private List<RsrpRange> rsrpRanges  = null;

    public static final Creator<Rsrp> CREATOR = new Creator() {
        @Override
        public Rsrp createFromParcel(Parcel in) {
            return new Rsrp(in);
        }

        @Override
        public Rsrp[] newArray(int size) {
            return new Rsrp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.rsrpRanges);
    }

}
