/*
 * Groups the primary and secondary SIM parameter objects with a text marker of which SIM has data
 * enabled. Both SIM objects can be read and written, while dataEnabledSim can only be set and is
 * read back only through toString.
 */
package com.welvador.nvcore.android10.commonsim.model;

import com.welvador.nvcore.android10.primarysim.model.PrimarySimParameters;
import com.welvador.nvcore.android10.secondarysim.model.SecondarySimParameters;

public class CommonParameters {
    private PrimarySimParameters primarySimParameters;
    private SecondarySimParameters secondarySimParameters;
    private String dataEnabledSim;

    public PrimarySimParameters getPrimarySimParameters() {
        return primarySimParameters;
    }

    public void setPrimarySimParameters(PrimarySimParameters primarySimParameters) {
        this.primarySimParameters = primarySimParameters;
    }

    public void setSecondarySimParameters(SecondarySimParameters secondarySimParameters) {
        this.secondarySimParameters = secondarySimParameters;
    }

    public void setDataEnabledSim(String dataEnabledSim) {
        this.dataEnabledSim = dataEnabledSim;
    }

    public SecondarySimParameters getSecondarySimParameters() {
        return secondarySimParameters;
    }

    @Override
    public String toString() {
        // Each SIM object is rendered by its own toString and nested inside this one. An absent
        // SIM prints as null, so a snapshot with one SIM still renders.
        return "CommonParameters{" +
                "dataEnabledSim='" + dataEnabledSim + '\'' +
                ", primarySimParameters=" + primarySimParameters +
                ", secondarySimParameters=" + secondarySimParameters +
                '}';
    }
}
