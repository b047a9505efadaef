/*
 * Holds carrier threshold and timing values: entry and exit limits for RSRP and SINR, three
 * hysteresis values and two backoff times, all printed together by toString.
 */
package com.welvador.nvcore.android10.commonsim.model;

public class CarrierConfigDetail {
    /**
     * Thresholds are Integer and the hysteresis and backoff values are Long. All are boxed, so an
     * unset value is null and prints as null rather than 0.
     */
    private Integer entryThresholdRSRP ;
    private Integer exitThresholdRSRP ;
    private Integer entryThresholdSINR ;
    private Integer exitThresholdSINR ;
    private Long handInHandoutHysteresis ;
    private Long dataSwitchEntryHysteresis ;
    private Long dataSwitchExitHysteresis ;
    private Long networkBackoffTime ;
    private Long networkMaxBackoffTime ;

    @Override
    public String toString() {
        return "CarrierConfigDetail{" +
                "entryThresholdRSRP=" + entryThresholdRSRP +
                ", exitThresholdRSRP=" + exitThresholdRSRP +
                ", entryThresholdSINR=" + entryThresholdSINR +
                ", exitThresholdSINR=" + exitThresholdSINR +
                ", handInHandoutHysteresis=" + handInHandoutHysteresis +
                ", dataSwitchEntryHysteresis=" + dataSwitchEntryHysteresis +
                ", dataSwitchExitHysteresis=" + dataSwitchExitHysteresis +
                ", networkBackoffTime=" + networkBackoffTime +
                ", networkMaxBackoffTime=" + networkMaxBackoffTime +
                '}';
    }
}
