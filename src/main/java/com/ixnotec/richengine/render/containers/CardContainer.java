package com.ixnotec.richengine.render.containers;

import android.content.Context;

import com.ixnotec.richengine.store.nodestore.controls.PropsBase;

/**
 * The item container that holds one card.
 */
public class CardContainer extends LinearContainerView {

    /**
     * Behaves as a LinearContainerView; only the type differs.
     */
    public CardContainer(Context context, PropsBase props) {
        super(context, props);
    }
}
