/*
 * Holds a list of MerchantModel entries alongside the inherited TransactionBaseModel fields; the
 * setter stores the given list reference unchanged.
 */
package com.allanor.merchant.model;

import java.util.List;

public class MerchantProductResponse extends TransactionBaseModel
{

    private List<MerchantModel> printConfigList;

    public List<MerchantModel> getPrintConfigList() {
        return printConfigList;
    }

    public void setPrintConfigList(List<MerchantModel> printConfigList) {
        this.printConfigList = printConfigList;
    }


}
