/*
 * Pairs a rule code with its display name; both are plain strings set through setters, and no code
 * value is checked.
 */
package com.torvovan.ibmcu.model.systeminfo;

/**
 * One way to earn points, from systemInfo's "scoreRuleList" (code and its display name). Only
 * parsed and kept.
 */
public class MSystemScoreRuleList {

    private String code;
    private String name;

    public MSystemScoreRuleList() {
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
