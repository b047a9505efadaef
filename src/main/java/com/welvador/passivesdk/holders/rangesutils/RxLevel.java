/*
 * Holds the list of RxLevel range entries that Gson maps from JSON, and carries it through a
 * Parcel. The list is written with writeList and rebuilt in a new ArrayList, with each element
 * resolved through the RxLevelRange class loader.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RxLevel implements Parcelable {

    protected RxLevel(Parcel in) {
        // The list is created before reading, so it is never null after unparceling.
        this.rxLevelRanges = new ArrayList<>();
        in.readList(this.rxLevelRanges, RxLevelRange.class.getClassLoader());
    }

    /**
     * The JSON key is "rxlevelRanges" with a lower-case l, so renaming the field does not change
     * which key Gson reads.
     */
    @Expose
    @SerializedName("rxlevelRanges")
    private List<RxLevelRange> rxLevelRanges  = null;

    public static final Creator<RxLevel> CREATOR = new Creator() {
        @Override
        public RxLevel createFromParcel(Parcel in) {
            return new RxLevel(in);
        }

        @Override
        public RxLevel[] newArray(int size) {
            return new RxLevel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.rxLevelRanges);
    }

}
