/*
 * Pairs a company id with its display name cnName; both are plain strings set one at a time and
 * never checked.
 */
package com.torvovan.ibmcu.model;

/**
 * One company found by queryCompany; the user can bind the account to it.
 */
public class MVipCompany {

    private String id;
    private String cnName;

    public MVipCompany() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }
}
