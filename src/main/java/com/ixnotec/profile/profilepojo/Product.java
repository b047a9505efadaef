package com.ixnotec.profile.profilepojo;

/**
 * A product of a conversion.
 */
public class Product {
    private String productName;
    private String productType;
    private int count;
    private double value;
    /**
     * Starts as an empty ProductAttributes. The setter stores whatever it is given, null included,
     * and the getter then returns that.
     */
    private ProductAttributes productAttributes = new ProductAttributes();

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public ProductAttributes getProductAttributes() {
        return productAttributes;
    }

    public void setProductAttributes(ProductAttributes productAttributes) {
        this.productAttributes = productAttributes;
    }
}
