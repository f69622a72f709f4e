/*
 * Holds one phone number, set at construction and read through getPhone.
 */
package com.torvovan.ibmcu.eventbus.register;

public class GetVerifyCode {
    String phone;

    public GetVerifyCode(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
