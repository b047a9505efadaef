package com.ixnotec.profile.dcapi;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a data collection event.
 */
public class DataCollection {
    private String viewID;
    private String agentGroupID;
    private String businessRuleID;
    private String businessUnitID;
    private String clientOrderNumber;
    private String orderType;
    /**
     * These lists stay null until set, unlike the profile classes' lists, which start empty. Each
     * setter keeps the list it is given.
     */
    private ArrayList<Attribute> attributes;
    private ArrayList<ConversionAttribute> conversionAttributes;
    private ArrayList<CustomVariable> customVariables;
    /**
     * products is typed as List and the others as ArrayList, so only products accepts any list
     * implementation.
     */
    private List<Product> products;

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getAgentGroupID() {
        return agentGroupID;
    }

    public void setAgentGroupID(String agentGroupID) {
        this.agentGroupID = agentGroupID;
    }

    public String getBusinessRuleID() {
        return businessRuleID;
    }

    public void setBusinessRuleID(String businessRuleID) {
        this.businessRuleID = businessRuleID;
    }

    public String getBusinessUnitID() {
        return businessUnitID;
    }

    public void setBusinessUnitID(String businessUnitID) {
        this.businessUnitID = businessUnitID;
    }

    public String getClientOrderNumber() {
        return clientOrderNumber;
    }

    public void setClientOrderNumber(String clientOrderNumber) {
        this.clientOrderNumber = clientOrderNumber;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(ArrayList<Attribute> attributes) {
        this.attributes = attributes;
    }

    public ArrayList<ConversionAttribute> getConversionAttributes() {
        return conversionAttributes;
    }

    public void setConversionAttributes(ArrayList<ConversionAttribute> conversionAttributes) {
        this.conversionAttributes = conversionAttributes;
    }

    public ArrayList<CustomVariable> getCustomVariables() {
        return customVariables;
    }

    public void setCustomVariables(ArrayList<CustomVariable> customVariables) {
        this.customVariables = customVariables;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
