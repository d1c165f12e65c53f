/*
 * Holds two strings, a and q, each read and written through its own getter and setter.
 */
package com.allanor.merchant.model;

public class Questionnaire {
    private String a;
    private String q;

    public String getA() {
        return a;
    }

    public String getQ() {
        return q;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setQ(String q) {
        this.q = q;
    }

}
