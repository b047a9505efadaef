package com.ixnotec.profile.profilepojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A conversion (an order) in the visitor profile.
 */
public class Conversion {
    /**
     * The numbers are 0 when unset.
     */
    private double totalConversionValue;
    private String orderType;
    private String orderID;
    private long conversionDate;
    private double conversionUnit;
    /**
     * Starts non-null, but setOrderAttributes accepts null, after which the getter returns null.
     */
    private OrderAttributes orderAttributes = new OrderAttributes();
    /**
     * Has no setter; callers add to the list the getter returns.
     */
    private List<Product> products = new ArrayList<>();

    public double getTotalConversionValue() {
        return totalConversionValue;
    }

    public void setTotalConversionValue(double totalConversionValue) {
        this.totalConversionValue = totalConversionValue;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public long getConversionDate() {
        return conversionDate;
    }

    public void setConversionDate(long conversionDate) {
        this.conversionDate = conversionDate;
    }

    public double getConversionUnit() {
        return conversionUnit;
    }

    public void setConversionUnit(double conversionUnit) {
        this.conversionUnit = conversionUnit;
    }

    public OrderAttributes getOrderAttributes() {
        return orderAttributes;
    }

    public void setOrderAttributes(OrderAttributes orderAttributes) {
        this.orderAttributes = orderAttributes;
    }

    public List<Product> getProducts() {
        return products;
    }
}
