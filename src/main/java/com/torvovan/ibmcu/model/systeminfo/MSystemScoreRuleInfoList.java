/*
 * Holds one scoring rule as a code, a name and an int point count, set field by field with no
 * range checks; point stays 0 if never set.
 */
package com.torvovan.ibmcu.model.systeminfo;

/**
 * The points one action earns, from systemInfo's "scoreRuleInfoList" (rule code, name, points).
 * Only parsed and kept.
 */
public class MSystemScoreRuleInfoList {

    private String code;
    private String name;
    /**
     * An int, unlike the user's point text, so it can be summed or compared without parsing.
     */
    private int point;

    public MSystemScoreRuleInfoList() {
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

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}
