/*
 * Wraps a list of NeighbourInfo entries. The setter keeps the caller's list reference and the
 * getter returns that same list, so changes made through either side are shared.
 */
package com.welvador.nvcore.bean;

import java.util.List;

public class NeighbourInfoParams {
    private List<NeighbourInfo> neighbourCellHolders;

    public List<NeighbourInfo> getNeighbourCellHolders() {
        return neighbourCellHolders;
    }

    public void setNeighbourCellHolders(List<NeighbourInfo> neighbourCellHolders) {
        this.neighbourCellHolders = neighbourCellHolders;
    }

    @Override
    public java.lang.String toString() {
        return "NeighbourInfoParams{" +
                "neighbourCellHolders=" + neighbourCellHolders +
                '}';
    }
}
