/*
 * Holds the list of Ecno range entries that Gson fills from JSON, and carries that list between
 * Android components as a Parcelable. writeToParcel writes the list with writeList, and the Parcel
 * constructor rebuilds it, loading each element through the EcnoRange class loader.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ecno implements Parcelable {

    protected Ecno(Parcel in) {
        // The list is created before reading, so an instance rebuilt from a Parcel never has a
        // null list.
        this.ecnoRanges = new ArrayList<>();
        in.readList(this.ecnoRanges, com.welvador.passivesdk.holders.rangesutils.EcnoRange.class.getClassLoader());
    }

    /**
     * The null initializer runs before the constructor body even though it is declared below the
     * constructor, so the list built there is not overwritten.
     */
    @Expose
    @SerializedName("ecnoRanges")
    private List<EcnoRange> ecnoRanges  = null;

    public static final Creator<Ecno> CREATOR = new Creator() {
        @Override
        public Ecno createFromParcel(Parcel in) {
            return new Ecno(in);
        }

        @Override
        public Ecno[] newArray(int size) {
            return new Ecno[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.ecnoRanges);
    }

}
