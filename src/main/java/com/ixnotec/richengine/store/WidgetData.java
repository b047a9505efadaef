package com.ixnotec.richengine.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnotec.richengine.GuideInfo;
import com.ixnotec.richengine.RenderingEngine;

/**
 * A rich widget of a chat message: the guide's info, the raw guide JSON and the engine that
 * renders it. Only the raw JSON crosses a parcel; info and engine stay with this process.
 */
public class WidgetData implements Parcelable {
    private GuideInfo info;
    private String rawData;
    /**
     * The engine is never written to a parcel.
     */
    private transient RenderingEngine engine;

    public WidgetData() {
    }

    /**
     * Only rawData is read, so info and engine are null after unparcelling. The read order must
     * match writeToParcel.
     */
    protected WidgetData(Parcel in) {
        rawData = in.readString();
    }

    public GuideInfo getInfo() {
        return info;
    }

    public void setInfo(GuideInfo info) {
        this.info = info;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public RenderingEngine getEngine() {
        return engine;
    }

    public void setEngine(RenderingEngine engine) {
        this.engine = engine;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field written. A field added here must also be read, in the same order, in
        // WidgetData(Parcel).
        dest.writeString(rawData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WidgetData> CREATOR = new Creator<WidgetData>() {
        @Override
        public WidgetData createFromParcel(Parcel in) {
            return new WidgetData(in);
        }

        @Override
        public WidgetData[] newArray(int size) {
            return new WidgetData[size];
        }
    };
}
