/*
 * Groups the range tables for eight signal measures, each a Parcelable list holder that Gson maps
 * from its own JSON key. writeToParcel passes each holder to writeValue, which records the
 * holder's class and then calls that holder's writeToParcel. The Parcel constructor reads the
 * holders back and uses each class loader to find the matching CREATOR.
 */
package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ranges implements Parcelable {

    @Expose
    @SerializedName("rsrp")
    private Rsrp rsrp;
    @Expose
    @SerializedName("rsrq")
    private Rsrq rsrq;
    @Expose
    @SerializedName("sinr")
    private Sinr sinr;
    @Expose
    @SerializedName("rssi")
    private Rssi rssi;
    @Expose
    @SerializedName("rscp")
    private Rscp rscp;
    @Expose
    @SerializedName("ecno")
    private Ecno ecno;
    @Expose
    @SerializedName("rxlevel")
    private RxLevel rxlevel;
    @Expose
    @SerializedName("rxquality")
    private RxQuality rxquality;

    /**
     * The eight reads must stay in the exact order of the writes, from rsrp first to rxquality
     * last. A holder missing from the JSON is written as null and comes back as null.
     */
    protected Ranges(Parcel in) {
        this.rsrp = ((Rsrp) in.readValue((Rsrp.class.getClassLoader())));
        this.rsrq = ((Rsrq) in.readValue((Rsrq.class.getClassLoader())));
        this.sinr = ((Sinr) in.readValue((Sinr.class.getClassLoader())));
        this.rssi = ((Rssi) in.readValue((Rssi.class.getClassLoader())));
        this.rscp = ((Rscp) in.readValue((Rscp.class.getClassLoader())));
        this.ecno = ((Ecno) in.readValue((Ecno.class.getClassLoader())));
        this.rxlevel = ((RxLevel) in.readValue((RxLevel.class.getClassLoader())));
        this.rxquality = ((RxQuality) in.readValue((RxQuality.class.getClassLoader())));
    }

    public static final Creator<Ranges> CREATOR = new Creator() {
        @Override
        public Ranges createFromParcel(Parcel in) {
            return new Ranges(in);
        }

        @Override
        public Ranges[] newArray(int size) {
            return new Ranges[size];
        }
    };

    /**
     * Returns 0 because none of the nested holders or entries hold file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order means changing the constructor's reads in the same way, or the casts
        // there fail on a mismatched type.
        dest.writeValue(this.rsrp);
        dest.writeValue(this.rsrq);
        dest.writeValue(this.sinr);
        dest.writeValue(this.rssi);
        dest.writeValue(this.rscp);
        dest.writeValue(this.ecno);
        dest.writeValue(this.rxlevel);
        dest.writeValue(this.rxquality);
    }

}
