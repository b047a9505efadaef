/*
 * Holds the list of Rssi range entries that Gson maps from JSON. writeToParcel writes the list,
 * and the Parcel constructor reads it back into a new ArrayList, loading each element through the
 * RssiRange class loader.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rssi implements Parcelable {

    protected Rssi(Parcel in) {
        // The list is created before reading, so an unparceled instance always has a non-null
        // list.
        this.rssiRanges = new ArrayList<>();
        in.readList(this.rssiRanges, com.welvador.passivesdk.holders.rangesutils.RssiRange.class.getClassLoader());
    }

    /**
     * The null initializer runs ahead of the constructor body, so it cannot replace the list
     * assigned there.
     */
    @Expose
    @SerializedName("rssiRanges")
    private List<RssiRange> rssiRanges  = null;

    public static final Creator<Rssi> CREATOR = new Creator() {
        @Override
        public Rssi createFromParcel(Parcel in) {
            return new Rssi(in);
        }

        @Override
        public Rssi[] newArray(int size) {
            return new Rssi[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.rssiRanges);
    }

}
