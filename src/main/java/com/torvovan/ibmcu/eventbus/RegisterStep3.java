/*
 * Holds one message string, set at construction and read through getMessage.
 */
package com.torvovan.ibmcu.eventbus;

public class RegisterStep3 {
    String message;

    public RegisterStep3(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
