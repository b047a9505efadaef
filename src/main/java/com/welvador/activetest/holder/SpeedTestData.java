/*
 * Holds averaged download and upload rates with a timestamp, all boxed so each reads null until
 * set. The class declares no constructor, so Java supplies the no-argument one.
 */
package com.welvador.activetest.holder;

public class SpeedTestData {

    private Double avgDlRate;
    private Double avgUlRate;
    private Long timestamp;

    public Double getAvgDlRate() {
        return avgDlRate;
    }

    public Double getAvgUlRate() {
        return avgUlRate;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setAvgDlRate(Double avgDlRate) {
        this.avgDlRate = avgDlRate;
    }

    public void setAvgUlRate(Double avgUlRate) {
        this.avgUlRate = avgUlRate;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Prints upload before download, the reverse of the field order.
        return "SpeedTestData{" +
                "avgUlRate=" + avgUlRate +
                ", avgDlRate=" + avgDlRate +
                ", timestamp=" + timestamp +
                '}';
    }
}
