/*
 * Event that carries an int type along with the show request.
 */
package com.torvovan.ibmcu.eventbus;

/**
 * Event that tells the offline tab to show its face-course section.
 */
public class MShowFace {

    private int type;

    public MShowFace(int type) {
        this.type = type;
    }
}
