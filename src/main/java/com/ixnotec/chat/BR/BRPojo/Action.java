package com.ixnotec.chat.BR.BRPojo;

import java.util.HashMap;

/**
 * The recommendation a rule provides: its name and data.
 */
public class Action {
    private String name;
    public HashMap<String, String> datum;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the given map itself, so later changes to it show here.
     */
    public void setDatum(HashMap<String, String> datum) {
        this.datum = datum;
    }
}
