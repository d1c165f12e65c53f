/*
 * Adds no members; it carries only what TransactionBaseModel provides.
 */
package com.allanor.merchant.model;

public class WalletBankTransafer extends TransactionBaseModel {
}
