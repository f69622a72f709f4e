/*
 * Event whose arrival alone triggers the reload; a message text is passed in with it.
 */
package com.torvovan.ibmcu.eventbus;

/**
 * Event that makes every open H5 page reload (posted after an application is cancelled).
 */
public class MRefreshH5 {

    private String message;

    public MRefreshH5(String message) {
        this.message = message;
    }
}
