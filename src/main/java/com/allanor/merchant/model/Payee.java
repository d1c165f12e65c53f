/*
 * Holds payee details (bank and branch ids, account number, a numeric type code, name and alias)
 * on top of the inherited TransactionBaseModel fields. Every field is a boxed type or a string, so
 * each stays null until its setter is called. The setters store values without any checks.
 */
package com.allanor.merchant.model;

public class Payee extends TransactionBaseModel
{



    private Integer  bankId;

    private Long branchId;

    private String payeeAccountNumber;

    private Integer payeeType;

    private String payeeName;

    private String payeeAlias;

    public Integer getBankId()
    {
        return bankId;
    }

    public Long getBranchId()
    {
        return branchId;
    }

    public String getPayeeAccountNumber()
    {
        return payeeAccountNumber;
    }

    public String getPayeeAlias()
    {
        return payeeAlias;
    }

    public String getPayeeName()
    {
        return payeeName;
    }

    public Integer getPayeeType()
    {
        return payeeType;
    }

    public void setBankId(Integer bankId)
    {
        this.bankId = bankId;
    }

    public void setBranchId(Long branchId)
    {
        this.branchId = branchId;
    }

    public void setPayeeAccountNumber(String payeeAccountNumber)
    {
        this.payeeAccountNumber = payeeAccountNumber;
    }

    public void setPayeeAlias(String payeeAlias)
    {
        this.payeeAlias = payeeAlias;
    }

    public void setPayeeName(String payeeName)
    {
        this.payeeName = payeeName;
    }

    public void setPayeeType(Integer payeeType)
    {
        this.payeeType = payeeType;
    }

    @Override
    public String toString() {
        // Puts the superclass's toString right after the opening brace, then the payee fields, and
        // ends with remarks read through the inherited getRemarks, so the output depends on how
        // the superclass formats itself.
        return "Payee{" +super.toString()+
                "bankId=" + bankId +
                ", payeeAccountNumber='" + payeeAccountNumber + '\'' +
                ", payeeType=" + payeeType +
                ", payeeName='" + payeeName + '\'' +
                ", payeeAlias='" + payeeAlias + '\'' +
                ", branchId=" + branchId +
                '\'' +
                "remarks="+getRemarks()+
                '}';
    }
}
