/*
 * Gives every stored record one long key, read and written through getId and setId with no checks
 * on the value.
 */
package com.torvovan.ibmcu.model.db;

/**
 * Base of the stored download records. The field named id is the table's auto-increment primary
 * key (0 until the record is first saved). It is not parcelled: the subclasses write only their
 * own fields.
 */
public class EntiyBase {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
