/*
 * Holds the list of MccMncOpeartorMap entries by reference, without copying; toString delegates to
 * the list's own toString, which prints each entry's toString inside brackets.
 */
package com.welvador.nvcore.bean;

import java.util.List;

public class OperatorMccMncMappingHolder {
    private List<MccMncOpeartorMap> mccMncOpeartorMapList;

    public List<MccMncOpeartorMap> getMccMncOpeartorMapList() {
        return mccMncOpeartorMapList;
    }

    public void setMccMncOpeartorMapList(List<MccMncOpeartorMap> mccMncOpeartorMapList) {
        this.mccMncOpeartorMapList = mccMncOpeartorMapList;
    }

    @Override
    public java.lang.String toString() {
        return "OperatorMccMncMappingHolder{" +
                "mccMncOpeartorMapList=" + mccMncOpeartorMapList +
                '}';
    }
}
