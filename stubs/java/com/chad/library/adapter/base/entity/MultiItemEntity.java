// Stand-in for BaseRecyclerViewAdapterHelper 1.x (com.chad.library): the base class of items that carry a row type.
package com.chad.library.adapter.base.entity;

/**
 * An item of a multi-type list. The type decides which row layout the adapter inflates for it.
 */
public abstract class MultiItemEntity {
    protected int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
