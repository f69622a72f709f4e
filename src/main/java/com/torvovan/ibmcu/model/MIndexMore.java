/*
 * Immutable event holding one int chosen at construction; receivers read it with getType to pick
 * the tab.
 */
package com.torvovan.ibmcu.model;

/**
 * Event posted by the home page's "more" links: type 0 opens the online tab, 1 the offline tab.
 */
public class MIndexMore {

    private int type;

    public MIndexMore(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
