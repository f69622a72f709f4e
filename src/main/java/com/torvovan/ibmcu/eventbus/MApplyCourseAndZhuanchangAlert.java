/*
 * Immutable event that carries one material id from the popup to whoever handles the application.
 */
package com.torvovan.ibmcu.eventbus;

/**
 * Event posted when the user confirms an application popup; id is the material to apply for.
 */
public class MApplyCourseAndZhuanchangAlert {

    private String id;

    public MApplyCourseAndZhuanchangAlert(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
