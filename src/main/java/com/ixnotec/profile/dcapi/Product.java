package com.ixnotec.profile.dcapi;

import java.util.ArrayList;
import java.util.List;

/**
 * A product sent with a conversion event.
 */
public class Product {
    private String product;
    private String type;
    /**
     * count and value are 0 when unset.
     */
    private int count;
    private double value;
    /**
     * Starts empty and has no setter; callers add to the list the getter returns.
     */
    private List<ProductAttribute> productAttributes = new ArrayList<>();

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public List<ProductAttribute> getProductAttributes() {
        return productAttributes;
    }
}
