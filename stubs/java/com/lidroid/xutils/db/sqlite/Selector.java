// Stand-in for xUtils 2 (com.lidroid.xutils): Selector, a query over one entity table.
package com.lidroid.xutils.db.sqlite;

/** Selects all rows of an entity's table (no conditions are supported). */
public class Selector {

    private final Class<?> entityType;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }
}
