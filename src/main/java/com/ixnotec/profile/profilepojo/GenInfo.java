package com.ixnotec.profile.profilepojo;

import java.util.ArrayList;
import java.util.List;

/**
 * General information of a visitor profile.
 */
public class GenInfo {
    /**
     * Boxed, unlike the other dates, so it is the only date that can be null. It stays null until
     * set.
     */
    private Long firstVisitDate;
    /**
     * The other dates are primitive longs, so an unset date reads as 0, not null.
     */
    private long lastVisitDate;
    private long penultimateVisitDate;
    private int loyalty;
    private int frequency;
    private int recency;
    private int conversionCount;
    private double totalConversionValue;
    private double totalVisitingTime;
    /**
     * These two are created with the profile and have no setter. Callers add to the returned map
     * and list directly.
     */
    private VisitorAttributes visitorAttributes = new VisitorAttributes();
    private List<CustomVariable> customVariables = new ArrayList<>();

    /**
     * May return null; unboxing the result into a long then throws NullPointerException.
     */
    public Long getFirstVisitDate() {
        return firstVisitDate;
    }

    public void setFirstVisitDate(Long firstVisitDate) {
        this.firstVisitDate = firstVisitDate;
    }

    public long getLastVisitDate() {
        return lastVisitDate;
    }

    public void setLastVisitDate(long lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public long getPenultimateVisitDate() {
        return penultimateVisitDate;
    }

    public void setPenultimateVisitDate(long penultimateVisitDate) {
        this.penultimateVisitDate = penultimateVisitDate;
    }

    public int getLoyalty() {
        return loyalty;
    }

    public void setLoyalty(int loyalty) {
        this.loyalty = loyalty;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public int getRecency() {
        return recency;
    }

    public void setRecency(int recency) {
        this.recency = recency;
    }

    public int getConversionCount() {
        return conversionCount;
    }

    public void setConversionCount(int conversionCount) {
        this.conversionCount = conversionCount;
    }

    public double getTotalConversionValue() {
        return totalConversionValue;
    }

    public void setTotalConversionValue(double totalConversionValue) {
        this.totalConversionValue = totalConversionValue;
    }

    public double getTotalVisitingTime() {
        return totalVisitingTime;
    }

    public void setTotalVisitingTime(double totalVisitingTime) {
        this.totalVisitingTime = totalVisitingTime;
    }

    public VisitorAttributes getVisitorAttributes() {
        return visitorAttributes;
    }

    public List<CustomVariable> getCustomVariables() {
        return customVariables;
    }
}
