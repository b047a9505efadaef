package com.ixnotec.profile.profilepojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The visits of a profile.
 */
public class VisitsContainer {
    private List<Visit> visits = new ArrayList<>();

    /**
     * Returns the live list; visits are added to it in place.
     */
    public List<Visit> getVisits() {
        return visits;
    }
}
