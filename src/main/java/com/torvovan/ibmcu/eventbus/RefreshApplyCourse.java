/*
 * Event whose arrival signals a reload; it carries only a message text.
 */
package com.torvovan.ibmcu.eventbus;

/**
 * Event posted after a course application or cancellation, so course lists reload.
 */
public class RefreshApplyCourse {

    private String message;

    public RefreshApplyCourse(String message) {
        this.message = message;
    }
}
