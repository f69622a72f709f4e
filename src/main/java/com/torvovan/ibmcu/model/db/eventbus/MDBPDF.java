/*
 * Immutable event whose only content is the String id given to the constructor, read back with
 * getId.
 */
package com.torvovan.ibmcu.model.db.eventbus;

/**
 * Event posted when a PDF material finished downloading; id is its material id, used to credit the
 * download (downlodMaterial).
 */
public class MDBPDF {

    private String id;

    public MDBPDF(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
