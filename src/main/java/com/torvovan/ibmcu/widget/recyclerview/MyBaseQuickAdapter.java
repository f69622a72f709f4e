/*
 * Lets subclasses bind rows as MyBaseViewHolders together with a data index. The holder factory
 * makes every row a MyBaseViewHolder. The sealed two-argument convert casts to that type, derives
 * the index and hands both to the three-argument convert.
 */
package com.torvovan.ibmcu.widget.recyclerview;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * BaseQuickAdapter whose rows are {@link MyBaseViewHolder}s and whose convert also gets the
 * row's index in {@link #getData()}. Adds {@link #removeAll()}.
 * The listener types are the inherited OnRecyclerViewItemClickListener and RequestLoadMoreListener.
 */
public abstract class MyBaseQuickAdapter<T> extends BaseQuickAdapter<T> {
    public MyBaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Binds one data row; position is the item's index in {@link #getData()}.
     */
    protected abstract void convert(MyBaseViewHolder helper, T item, int position);

    @Override
    protected final void convert(BaseViewHolder helper, T item) {
        // Layout positions count header rows, so subtracting them gives the data index. For
        // example, with one header, the row at layout position 3 is item 2.
        convert((MyBaseViewHolder) helper, item, helper.getLayoutPosition() - getHeaderViewsCount());
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new MyBaseViewHolder(view);
    }

    /** Empties the data list and redraws. */
    public void removeAll() {
        getData().clear();
        notifyDataSetChanged();
    }
}
