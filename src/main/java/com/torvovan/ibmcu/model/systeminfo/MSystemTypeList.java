/*
 * Pairs a type code with its display name as plain strings; nothing here restricts the code to a
 * known set.
 */
package com.torvovan.ibmcu.model.systeminfo;

/**
 * One material type from systemInfo's "typeList": code "2001".."2005" and the name used as a
 * section title.
 */
public class MSystemTypeList {

    private String code;
    private String name;

    public MSystemTypeList() {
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
