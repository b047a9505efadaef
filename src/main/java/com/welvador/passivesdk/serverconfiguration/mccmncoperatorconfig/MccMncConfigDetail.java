package com.welvador.passivesdk.serverconfiguration.mccmncoperatorconfig;

import java.util.List;

/**
 * The operators of one MCC, each as "mcc,mnc,operator name,is roaming".
 */
public class MccMncConfigDetail {

    private String mcc;

    /**
     * A single operator element arrives as one string, and SingleOrList turns it into a list of
     * one. Gson reads this field by its name as spelled.
     */
    @com.google.gson.annotations.JsonAdapter(MccMncServerConfig.SingleOrList.class)
    private List<String> mccMncOpeartorMap;

    public String getMcc() {
        return mcc;
    }

    public List<String> getMccMncOpeartorMap() {
        return mccMncOpeartorMap;
    }
}
