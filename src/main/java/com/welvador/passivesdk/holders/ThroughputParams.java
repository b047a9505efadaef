/*
 * Pairs a download and an upload DataHolder, with a getter and setter for each, and reports both
 * rates in toString.
 */
package com.welvador.passivesdk.holders;

import com.welvador.activetest.holder.DataHolder;

public  class ThroughputParams {
    private DataHolder dlHolder;
    private DataHolder ulHolder;

    public DataHolder getDlHolder() {
        return dlHolder;
    }

    public void setDlHolder(DataHolder dlHolder) {
        this.dlHolder = dlHolder;
    }

    public DataHolder getUlHolder() {
        return ulHolder;
    }

    public void setUlHolder(DataHolder ulHolder) {
        this.ulHolder = ulHolder;
    }

    @Override
    public String toString() {
        // Calls getRate on both holders, so both must be set first; a null holder makes this throw
        // NullPointerException.
        return "ThroughputParams [avgDlRate=" + dlHolder.getRate() + ", avgUlRate=" + ulHolder.getRate() + "]";
    }
}
