package com.ixnotec.profile.profilepojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversions of a profile.
 */
public class ConversionsContainer {
    /**
     * Starts empty, has no setter and is returned live.
     */
    private List<Conversion> conversions = new ArrayList<>();

    public List<Conversion> getConversions() {
        return conversions;
    }
}
