/*
 * Holds one contact as a code and a display value, both plain strings set through setters; nothing
 * here checks the code or formats the value.
 */
package com.torvovan.ibmcu.model.systeminfo;

/**
 * One contact entry from systemInfo's "contactList": code is "EMAIL", "PHONE" or "QQ" and name is
 * the value shown.
 */
public class MSystemContactList {

    private String code;
    private String name;

    public MSystemContactList() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
