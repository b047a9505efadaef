/*
 * Holds the list of RxQuality range entries that Gson fills from JSON, and carries it through a
 * Parcel. writeToParcel writes the list, and the constructor reads it back into a new ArrayList,
 * loading each element through the RxQualityRange class loader.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RxQuality implements Parcelable {

    protected RxQuality(Parcel in) {
        // A new list is assigned before readList runs, so a rebuilt instance never has a null
        // list.
        this.rxQualityRanges = new ArrayList<>();
        in.readList(this.rxQualityRanges, RxQualityRange.class.getClassLoader());
    }

    /**
     * The JSON key "rxqualityRanges" is spelled with a lower-case q, unlike the field name, and
     * the annotation alone decides which key Gson uses.
     */
    @Expose
    @SerializedName("rxqualityRanges")
    private List<RxQualityRange> rxQualityRanges  = null;

    public static final Creator<RxQuality> CREATOR = new Creator() {
        @Override
        public RxQuality createFromParcel(Parcel in) {
            return new RxQuality(in);
        }

        @Override
        public RxQuality[] newArray(int size) {
            return new RxQuality[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.rxQualityRanges);
    }

}
