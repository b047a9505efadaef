package com.ixnotec.richengine.store.transitionstore;

import java.util.ArrayList;

/**
 * A transition from one node: either one target (to) or several (tos).
 */
public class Transition {
    private String name;
    private String from;
    /**
     * Nothing here keeps to and tos exclusive. Either may be null, so readers have to check both.
     */
    private To to;
    private ArrayList<To> tos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public To getTo() {
        return to;
    }

    public void setTo(To to) {
        this.to = to;
    }

    public ArrayList<To> getTos() {
        return tos;
    }

    public void setTos(ArrayList<To> tos) {
        this.tos = tos;
    }
}
