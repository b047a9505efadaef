package com.ixnotec.profile.profilepojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The engagements of a profile.
 */
public class EngagementsContainer {
    private List<Engagement> engagements = new ArrayList<>();

    /**
     * Returns the live list; engagements are added to it in place.
     */
    public List<Engagement> getEngagements() {
        return engagements;
    }
}
