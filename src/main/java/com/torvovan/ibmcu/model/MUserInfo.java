/*
 * Plain holder for the signed-in user's profile, filled field by field through setters and read
 * back by screens. Every value, roleId and point included, is a String with no checks or
 * conversions, so a role test is a string comparison, and a field that was never set stays null.
 */
package com.torvovan.ibmcu.model;

/**
 * The logged-in user, as login, register, forgetPassword and getUserInfo return it.
 * roleId "0" is a normal user and "1" a VIP (advanced) user; company is the bound company's id.
 */
public class MUserInfo {

    /**
     * User id as a string; no format or length is assumed here.
     */
    private String id;
    private String account;
    /**
     * Kept as the text that was set; nothing in this class reads or checks it.
     */
    private String verify;
    private String roleId;
    private String name;
    private String point;
    private String headImgUrl;
    private String company;
    private String email;
    private String department;
    private String duty;

    /**
     * Leaves all fields null; the setters fill them one at a time.
     */
    public MUserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The user's points; a number on the wire, kept as text because it is only shown.
     */
    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }
}
