/*
 * Event that holds only a message text; posting it is the signal.
 */
package com.torvovan.ibmcu.eventbus;

/**
 * Event posted by the video player after it has reported the watch progress.
 */
public class MVideoShow {

    private String message;

    public MVideoShow(String message) {
        this.message = message;
    }
}
