/*
 * Holds one transfer measurement: the two-argument constructor sets duration and bytes, while rate
 * is stored only through its setter and is never computed from them here.
 */
package com.welvador.activetest.holder;

public class DataHolder {

    private double bytes;
    private double duration;
    private double rate;

    public DataHolder() {
    }

    public DataHolder(double duration, double bytes) {
        this.duration = duration;
        this.bytes = bytes;
    }

    public double getBytes() {
        return bytes;
    }

    public double getDuration() {
        return duration;
    }

    public double getRate() {
        return rate;
    }

    public void setBytes(double bytes) {
        this.bytes = bytes;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        // Only rate is printed, so two holders with different bytes or durations log identically.
        return "FtpDataHolder [rate=" + rate + "]";
    }

}
