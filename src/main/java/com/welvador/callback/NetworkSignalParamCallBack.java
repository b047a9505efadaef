package com.welvador.callback;

import com.welvador.passivesdk.holders.NetworkSignalParamHolder;

/**
 * Receives the current signal strength and quality of the serving network.
 */
public interface NetworkSignalParamCallBack {

    /**
     * Strength and quality arrive together in one holder.
     */
    void onNetworkSignalParams(NetworkSignalParamHolder networkSignalParamHolder);
}
