package com.welvador.passivesdk.holders;

/**
 * A row of the passive_call_detail table.
 */
public class CallDetails {

    /**
     * The fields match the columns of passive_call_detail, except its id.
     */
    private long callTime;
    private String callName;
    private String callType;
    private String callStatus;
    private String nextAlarmTime;
    private double latitude;
    private double longitude;
}
