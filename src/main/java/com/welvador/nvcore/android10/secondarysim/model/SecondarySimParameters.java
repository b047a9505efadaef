/*
 * Pairs the secondary SIM's network values with its signal values so they travel as one object.
 * The setters store the two references as given. copy makes a new holder that points at the same
 * two objects, and toString prints the network part first, then the signal part.
 */
package com.welvador.nvcore.android10.secondarysim.model;

public class SecondarySimParameters implements Cloneable{

    private SecondarySimNetworkParameters secondarySimNetworkParamters;

    private SecondarySimSignalParameters secondarySimSignalParameters;


    public SecondarySimNetworkParameters getSecondarySimNetworkParamters() {
        return secondarySimNetworkParamters;
    }

    /**
     * Ignores this and copies the two references out of the argument. The returned holder
     * therefore shares its network and signal objects with the argument, so a change made through
     * one holder's objects shows through the other. Passing null throws NullPointerException when
     * the first field is read.
     */
    public SecondarySimParameters copy(SecondarySimParameters secondarySimParameters){
        SecondarySimParameters newsecondarySimParameters = new SecondarySimParameters();
        newsecondarySimParameters.secondarySimNetworkParamters=secondarySimParameters.secondarySimNetworkParamters;
        newsecondarySimParameters.secondarySimSignalParameters=secondarySimParameters.secondarySimSignalParameters;
        return newsecondarySimParameters;

    }
    public void setSecondarySimNetworkParamters(SecondarySimNetworkParameters secondarySimNetworkParamters) {
        this.secondarySimNetworkParamters = secondarySimNetworkParamters;
    }

    public void setSecondarySimSignalParameters(SecondarySimSignalParameters secondarySimSignalParameters) {
        this.secondarySimSignalParameters = secondarySimSignalParameters;
    }

    public SecondarySimSignalParameters getSecondarySimSignalParameters() {
        return secondarySimSignalParameters;
    }

    @Override
    public String toString() {
        return "SecondarySimParameters{" +
                "secondarySimNetworkParamters=" + secondarySimNetworkParamters +
                ", secondarySimSignalParameters=" + secondarySimSignalParameters +
                '}';
    }
}
