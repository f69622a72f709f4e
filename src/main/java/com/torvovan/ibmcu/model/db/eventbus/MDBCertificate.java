/*
 * Immutable event carrying one String id fixed at construction; receivers read it back with getId.
 */
package com.torvovan.ibmcu.model.db.eventbus;

/**
 * Event posted when a certificate finished downloading; id is its material id, used to credit the
 * download (downlodMaterial).
 */
public class MDBCertificate {

    private String id;

    public MDBCertificate(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
