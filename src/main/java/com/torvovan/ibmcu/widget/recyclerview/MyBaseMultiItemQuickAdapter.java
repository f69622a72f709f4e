/*
 * Maps each data item's own type number to a row layout: types are registered with a layout
 * beforehand, the item's type becomes the row's view type, and holder creation looks that type up
 * and inflates the layout it maps to. Holders come from the parent's createBaseViewHolder, so
 * these rows are MyBaseViewHolders too.
 */
package com.torvovan.ibmcu.widget.recyclerview;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A {@link MyBaseQuickAdapter} with one row layout per item type: a data row's view type is its
 * item's {@link MultiItemEntity#getItemType()}, and its layout is the one registered for that
 * type with {@link #addItemType(int, int)}.
 */
public abstract class MyBaseMultiItemQuickAdapter<T extends MultiItemEntity> extends MyBaseQuickAdapter<T> {
    private final SparseIntArray layouts = new SparseIntArray();

    public MyBaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    /**
     * Call this for every type before rows of that type are created. A second call for the same
     * type replaces the earlier layout.
     */
    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int dataPosition) {
        return getData().get(dataPosition).getItemType();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // -1 marks a type that was never registered, and that case is raised as an error.
        int layoutResId = layouts.get(viewType, -1);
        if (layoutResId == -1) {
            throw new IllegalStateException("No layout registered for item type " + viewType);
        }
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }
}
