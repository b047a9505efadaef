package com.welvador.passivesdk.holders.rangesutils;

import android.os.Parcel;
import android.os.Parcelable;

import kc.a_2;
import kc.c_2;

/**
 * Groups the range set for each of eight metrics. Any of them may be null.
 */
public class Ranges implements Parcelable {

    @a_2
    @c_2("rsrp")
    private Rsrp rsrp;
    @a_2
    @c_2("rsrq")
    private Rsrq rsrq;
    @a_2
    @c_2("sinr")
    private Sinr sinr;
    @a_2
    @c_2("rssi")
    private Rssi rssi;
    @a_2
    @c_2("rscp")
    private Rscp rscp;
    @a_2
    @c_2("ecno")
    private Ecno ecno;
    @a_2
    @c_2("rxlevel")
    private RxLevel rxlevel;
    @a_2
    @c_2("rxquality")
    private RxQuality rxquality;

    protected Ranges(Parcel in) {
        // Read order must match writeToParcel exactly. The class loader lets readValue find each
        // nested type's CREATOR.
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

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag and the class name before each nested object, or only a
        // null tag for a null field.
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
