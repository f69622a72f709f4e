// Stand-in for BaseRecyclerViewAdapterHelper 1.x (com.chad.library): a one-layout RecyclerView adapter with headers, footers, an empty view and load-more.
package com.chad.library.adapter.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of items, each bound by {@link #convert(BaseViewHolder, Object)} into a row
 * inflated from one layout.
 * <p>
 * Rows in order: one row holding all header views, the data rows, the loading row (while
 * load-more is on), one row holding all footer views. When the data is empty and an empty view
 * is set, the empty view is the only row. Positions given to listeners are data indexes.
 */
public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected static final int HEADER_VIEW = 0x00000111;
    protected static final int LOADING_VIEW = 0x00000222;
    protected static final int FOOTER_VIEW = 0x00000333;
    protected static final int EMPTY_VIEW = 0x00000555;

    /** Called when a data row is clicked; position is the index into {@link #getData()}. */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /** Called once when the loading row comes into view; answered by notifyDataChangedAfterLoadMore. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data;
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private View emptyView;
    private OnRecyclerViewItemClickListener itemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private int pageSize = -1;
    /** Load-more is switched on (openLoadMore / notifyDataChangedAfterLoadMore). */
    private boolean nextLoadEnable;
    /** A load-more request is out and not yet answered. */
    private boolean loadingMore;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one data row. */
    protected abstract void convert(BaseViewHolder helper, T item);

    public List<T> getData() {
        return data;
    }

    /** Replaces the data (the list itself is kept, not copied) and redraws. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loadingMore = false;
        if (loadMoreListener != null) {
            // a new first page: loading may go on, and the "no more" footer goes away
            nextLoadEnable = true;
            footerViews.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Rows appear without animation in this stand-in. */
    public void openLoadAnimation() {
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Switches load-more on or off. The loading row shows only while it is on, a listener is
     * set and the data holds at least pageSize items.
     */
    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        this.nextLoadEnable = enable;
        notifyDataSetChanged();
    }

    /** Ends the current load-more request; isNextLoad says whether load-more stays on. */
    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        nextLoadEnable = isNextLoad;
        loadingMore = false;
        notifyDataSetChanged();
    }

    /** Appends the next page, then ends the load-more request as above. */
    public void notifyDataChangedAfterLoadMore(List<T> data, boolean isNextLoad) {
        this.data.addAll(data);
        notifyDataChangedAfterLoadMore(isNextLoad);
    }

    public void addHeaderView(View header) {
        headerViews.add(header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        footerViews.add(footer);
        notifyDataSetChanged();
    }

    /** Sets the view shown as the only row while the data is empty. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    protected int getHeaderViewsCount() {
        return headerViews.isEmpty() ? 0 : 1;
    }

    protected int getFooterViewsCount() {
        return footerViews.isEmpty() ? 0 : 1;
    }

    private boolean isEmptyShown() {
        return data.isEmpty() && emptyView != null;
    }

    private boolean isLoadMore() {
        return nextLoadEnable && loadMoreListener != null && pageSize != -1 && data.size() >= pageSize;
    }

    @Override
    public int getItemCount() {
        if (isEmptyShown()) {
            return 1;
        }
        return getHeaderViewsCount() + data.size() + (isLoadMore() ? 1 : 0) + getFooterViewsCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        int index = position - getHeaderViewsCount();
        if (index < 0) {
            return HEADER_VIEW;
        }
        if (index < data.size()) {
            return getDefItemViewType(index);
        }
        if (isLoadMore() && index == data.size()) {
            return LOADING_VIEW;
        }
        return FOOTER_VIEW;
    }

    /** View type of the data row at dataPosition; 0 unless a subclass has several layouts. */
    protected int getDefItemViewType(int dataPosition) {
        return 0;
    }

    private static boolean isSpecialType(int viewType) {
        return viewType == HEADER_VIEW || viewType == LOADING_VIEW
                || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
            case FOOTER_VIEW:
                return new BaseViewHolder(createContainer(parent, new LinearLayout(parent.getContext())));
            case EMPTY_VIEW:
                return new BaseViewHolder(createContainer(parent, new FrameLayout(parent.getContext())));
            case LOADING_VIEW:
                return new BaseViewHolder(createLoadingView(parent));
            default:
                final BaseViewHolder holder = onCreateDefViewHolder(parent, viewType);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getLayoutPosition() - getHeaderViewsCount();
                        if (itemClickListener != null && position >= 0 && position < data.size()) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });
                return holder;
        }
    }

    /** Creates the holder of a data row of the given type. */
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** Wraps a data row view in its holder; subclasses may return their own holder type. */
    protected BaseViewHolder createBaseViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    private static ViewGroup createContainer(ViewGroup parent, ViewGroup container) {
        if (container instanceof LinearLayout) {
            ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
        }
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    private static View createLoadingView(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progress = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall);
        row.addView(progress);
        TextView label = new TextView(parent.getContext());
        label.setText("正在加载…");
        label.setPadding(padding, 0, 0, 0);
        row.addView(label);
        return row;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
                fill((ViewGroup) holder.itemView, headerViews);
                break;
            case FOOTER_VIEW:
                fill((ViewGroup) holder.itemView, footerViews);
                break;
            case EMPTY_VIEW:
                bindEmptyView((ViewGroup) holder.itemView);
                break;
            case LOADING_VIEW:
                requestLoadMore();
                break;
            default:
                convert(holder, data.get(position - getHeaderViewsCount()));
                break;
        }
    }

    /** Moves the given views into the row's container, in order. */
    private static void fill(ViewGroup container, List<View> views) {
        container.removeAllViews();
        for (View view : views) {
            detach(view);
            container.addView(view);
        }
    }

    private void bindEmptyView(ViewGroup container) {
        container.removeAllViews();
        detach(emptyView);
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        container.getLayoutParams().height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.addView(emptyView);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Fires onLoadMoreRequested once per request, after the current layout pass. */
    private void requestLoadMore() {
        if (loadingMore || loadMoreListener == null) {
            return;
        }
        loadingMore = true;
        final RequestLoadMoreListener listener = loadMoreListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoadMoreRequested();
            }
        });
    }

    /** In a grid, header, footer, loading and empty rows take the whole width. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isSpecialType(getItemViewType(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
    }
}
