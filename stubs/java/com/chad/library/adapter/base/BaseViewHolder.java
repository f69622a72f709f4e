// Stand-in for BaseRecyclerViewAdapterHelper 1.x (com.chad.library): a view holder that finds and caches child views.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one row. Child views are looked up by id once and then kept.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Only setText and getView exist here, while the library's holder also has setters for images,
     * visibility, listeners and more.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    /**
     * Sets the text of the TextView with the given id.
     */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * Returns the child view with the given id, typed as the caller needs it.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }
}
