/*
 * Holds the list of Rscp range entries that Gson maps from JSON. writeList sends the list into a
 * Parcel, and the Parcel constructor reads it back into a new ArrayList, resolving each element
 * with the RscpRange class loader.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rscp implements Parcelable {

    protected Rscp(Parcel in) {
        // The list is created before readList, so an unparceled instance always has a list and
        // never null.
        this.rscpRanges = new ArrayList<>();
        in.readList(this.rscpRanges, com.welvador.passivesdk.holders.rangesutils.RscpRange.class.getClassLoader());
    }

    /**
     * The field initializer runs before the constructor body, so it does not undo the list set
     * there.
     */
    @Expose
    @SerializedName("rscpRanges")
    private List<RscpRange> rscpRanges  = null;

    public static final Creator<Rscp> CREATOR = new Creator() {
        @Override
        public Rscp createFromParcel(Parcel in) {
            return new Rscp(in);
        }

        @Override
        public Rscp[] newArray(int size) {
            return new Rscp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.rscpRanges);
    }

}
