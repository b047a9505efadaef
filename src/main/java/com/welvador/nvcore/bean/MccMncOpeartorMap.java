/*
 * Pairs an operator name with its mcc and mnc codes and a roaming flag, one entry per instance;
 * OperatorMccMncMappingHolder keeps a list of these entries.
 */
package com.welvador.nvcore.bean;

public class MccMncOpeartorMap {
    private String operator;
    /**
     * As an Integer it keeps no leading zeros, so 05 is held and printed as 5.
     */
    private Integer mnc;
    private Integer mcc;
    private Boolean isRoaming;

    public Integer getMcc() {
        return mcc;
    }

    public void setIsRoaming(Boolean isRoaming) {
        this.isRoaming = isRoaming;
    }

    public void setMcc(Integer mcc) {
        this.mcc = mcc;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Integer getMnc() {
        return mnc;
    }

    public void setMnc(Integer mnc) {
        this.mnc = mnc;
    }

    public String getOperator() {
        return operator;
    }

    public Boolean getIsRoaming() {
        return isRoaming;
    }

    @Override
    public java.lang.String toString() {
        // Labels the mcc value as MCC, while the other fields use their own names.
        return "MccMncOpeartorMap{" +
                "operator='" + operator + '\'' +
                ", mnc=" + mnc +
                ", MCC=" + mcc +
                ", isRoaming=" + isRoaming +
                '}';
    }
}
