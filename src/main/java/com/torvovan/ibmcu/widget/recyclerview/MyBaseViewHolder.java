/*
 * The holder type that MyBaseQuickAdapter creates for every row and that its convert casts to.
 */
package com.torvovan.ibmcu.widget.recyclerview;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row holder of {@link MyBaseQuickAdapter}: setText and the typed getView come from
 * BaseViewHolder.
 */
public class MyBaseViewHolder extends BaseViewHolder {

    public MyBaseViewHolder(View view) {
        super(view);
    }
}
