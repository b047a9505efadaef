package com.ixnotec.profile.profilepojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The visitor profile: general information, visits, engagements and conversions.
 */
public class Profile {
    private String siteID;
    /**
     * Each part starts empty, so these getters return non-null unless a setter was passed null.
     */
    private GenInfo genInfo = new GenInfo();
    private VisitsContainer visitsContainer = new VisitsContainer();
    private EngagementsContainer engagementsContainer = new EngagementsContainer();
    private ConversionsContainer conversionsContainer = new ConversionsContainer();
    /**
     * Keys of the form "name:value". ProfileHelper.addUniqueKeyToProfile appends each key only
     * when it is absent, so the list keeps insertion order without duplicates.
     */
    private List<String> keyObject = new ArrayList<>();

    public void setSiteID(String siteID) {
        this.siteID = siteID;
    }

    public GenInfo getGenInfo() {
        return genInfo;
    }

    public void setGenInfo(GenInfo genInfo) {
        this.genInfo = genInfo;
    }

    public VisitsContainer getVisitsContainer() {
        return visitsContainer;
    }

    public void setVisitsContainer(VisitsContainer visitsContainer) {
        this.visitsContainer = visitsContainer;
    }

    public EngagementsContainer getEngagementsContainer() {
        return engagementsContainer;
    }

    public void setEngagementsContainer(EngagementsContainer engagementsContainer) {
        this.engagementsContainer = engagementsContainer;
    }

    public ConversionsContainer getConversionsContainer() {
        return conversionsContainer;
    }

    public void setConversionsContainer(ConversionsContainer conversionsContainer) {
        this.conversionsContainer = conversionsContainer;
    }

    public List<String> getKeyObject() {
        return keyObject;
    }
}
