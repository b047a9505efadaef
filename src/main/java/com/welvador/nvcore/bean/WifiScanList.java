/*
 * Wraps a list of WifiScanHolder entries, which callers fill through the getter and print through
 * toString.
 */
package com.welvador.nvcore.bean;

import java.util.ArrayList;
import java.util.List;

public class WifiScanList {

    private List<WifiScanHolder> wifiScanHolderList;

    /**
     * Creates the empty ArrayList up front, so the getter never returns null.
     */
    public WifiScanList(){
        wifiScanHolderList = new ArrayList<>();
    }

    /**
     * Returns the live list, so callers add entries to it directly.
     */
    public List<WifiScanHolder> getWifiScanHolderList() {
        return wifiScanHolderList;
    }

    @Override
    public String toString() {
        return "WifiScanList{" +
                "wifiScanHolderList=" + wifiScanHolderList +
                '}';
    }
}
