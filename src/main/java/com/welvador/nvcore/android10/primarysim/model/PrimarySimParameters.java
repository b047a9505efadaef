/*
 * Pairs the primary SIM's network values with its signal values in one object so they can be
 * passed, copied and printed together. The holder only stores the two references handed to its
 * setters. copy builds a new holder that points at the same two objects, and toString prints the
 * signal part before the network part.
 */
package com.welvador.nvcore.android10.primarysim.model;

public class PrimarySimParameters implements Cloneable{

    private PrimarySimNetworkParameters primarySimNetworkParamters;

    private PrimarySimSignalParameters primarySimSignalParameters;


    public PrimarySimNetworkParameters getPrimarySimNetworkParamters() {
        return primarySimNetworkParamters;
    }

    /**
     * Reads only from the argument, never from this, and copies the two references rather than the
     * objects. The new holder and the argument therefore share one network object and one signal
     * object, and a setter call on either is seen through both holders. A null argument throws
     * NullPointerException at the first field access.
     */
    public PrimarySimParameters copy(PrimarySimParameters primarySimParameters){
        PrimarySimParameters newPrimarySimParameters = new PrimarySimParameters();
        newPrimarySimParameters.primarySimNetworkParamters = primarySimParameters.primarySimNetworkParamters;
        newPrimarySimParameters.primarySimSignalParameters = primarySimParameters.primarySimSignalParameters;
        return newPrimarySimParameters;

    }

    public void setPrimarySimNetworkParamters(PrimarySimNetworkParameters primarySimNetworkParamters) {
        this.primarySimNetworkParamters = primarySimNetworkParamters;
    }

    public void setPrimarySimSignalParameters(PrimarySimSignalParameters primarySimSignalParameters) {
        this.primarySimSignalParameters = primarySimSignalParameters;
    }

    public PrimarySimSignalParameters getPrimarySimSignalParameters() {
        return primarySimSignalParameters;
    }

    @Override
    public String toString() {
        return "PrimarySimParameters{" +
                "primarySimSignalParameters=" + primarySimSignalParameters +
                ", primarySimNetworkParamters=" + primarySimNetworkParamters +
                '}';
    }
}
