package com.allanor.merchant.model;

import java.io.Serializable;

/**
 * One product of the merchant print configuration (MerchantProductResponse.printConfigList):
 * name, unit price and unit; quantity and selection are filled in on the receipt screen.
 */
public class MerchantModel implements Serializable {

    private String productName;
    private double unitPrice;
    private String unitType;
    private double quantity;
    private boolean selected;

    public String getProductName() {
        return productName;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public String getUnitType() {
        return unitType;
    }

    public double getQuantity() {
        return quantity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
