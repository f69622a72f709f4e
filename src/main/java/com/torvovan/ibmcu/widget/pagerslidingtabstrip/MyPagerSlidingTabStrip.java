/*
 * Draws a scrollable tab row that mirrors a ViewPager's adapter and follows its scrolling.
 * setViewPager hooks a page listener and a data-set observer, and notifyDataSetChanged rebuilds
 * one TextView per page inside a horizontal LinearLayout. While the pager moves, PageListener
 * stores the current page and offset, scrolls the row and invalidates; onDraw then places the
 * indicator from those two values, and onPageSelected moves the selected state and tells the
 * ReFreshItem. setViewPager must come after the pager has its adapter; the style setters work
 * before or after it.
 */
package com.torvovan.ibmcu.widget.pagerslidingtabstrip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of text tabs over a ViewPager, one tab per adapter page titled with
 * getPageTitle. The selected tab is marked by setSelected(true), so a colour state list with
 * state_selected colours it, and by an indicator line under it. Tabs share out the width when
 * they fit; otherwise the row scrolls and keeps the selected tab in view.
 */
public class MyPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Told the new position each time the selected page changes (by swipe or tab tap).
     */
    public interface ReFreshItem {
        /**
         * Called from onPageSelected only when the position differs from the one already selected,
         * so rebuilding the tabs never triggers it.
         */
        void item(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One listener instance for the strip's whole life, so setViewPager can remove exactly what it
     * added to the previous pager.
     */
    private final PageListener pageListener = new PageListener();
    /**
     * Rebuilds the tabs whenever the bound adapter reports a change, keeping titles and count in
     * step with the pages.
     */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    private ViewPager pager;
    /**
     * Kept apart from pager.getAdapter() so the observer is unregistered from the adapter it was
     * registered on, even if the pager's adapter has since been swapped.
     */
    private PagerAdapter observedAdapter;
    private ReFreshItem reFreshItem;

    /**
     * Number of pages at the last rebuild; 0 makes onDraw and scrollToChild do nothing.
     */
    private int tabCount;
    /** The selected page. */
    private int selectedPosition;
    /** The page the indicator starts from while scrolling, and how far it has moved to the next. */
    private int currentPosition;
    /**
     * 0 on a settled page, rising towards 1 as the next page slides in.
     */
    private float currentPositionOffset;

    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    /**
     * A single-colour list until setTextColorResource supplies one with a selected state; until
     * then selected and plain tabs look the same.
     */
    private ColorStateList textColor = ColorStateList.valueOf(0xFF666666);
    /** Tab text size in sp. */
    private int textSize = 12;

    private final int indicatorHeight;
    private final int dividerWidth;
    private final int dividerPadding;
    private final int tabPadding;

    public MyPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public MyPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the tab container stretch to the strip's width when the tabs are narrower, which
        // the weights in addTab rely on.
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; this turns it back on so the indicator and
        // dividers get painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        indicatorHeight = dp(2);
        // Half a dp but at least 1 px: at density 1.0, dp(1)/2 is 0 and max lifts it to 1; at 3.0
        // it is 1.
        dividerWidth = Math.max(1, dp(1) / 2);
        dividerPadding = dp(12);
        tabPadding = dp(12);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        rectPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(dividerWidth);
    }

    private int dp(int value) {
        // The int cast truncates, so 1dp at density 1.5 becomes 1 px and 2dp becomes 3 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Binds the strip to the pager (whose adapter must already be set) and builds the tabs.
     */
    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager first lets the strip be re-bound without the old pager
        // still driving it.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        this.pager = pager;
        // The adapter must exist here because the observer registration and the first tab build
        // both need it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        observedAdapter = pager.getAdapter();
        observedAdapter.registerDataSetObserver(adapterObserver);
        pager.addOnPageChangeListener(pageListener);
        // Builds the first set of tabs now instead of waiting for an adapter change.
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // A call before setViewPager, or while the pager has no adapter, does nothing and keeps
        // the old tabs.
        if (pager == null || pager.getAdapter() == null) return;
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes an empty tab, so the tab count always equals the page count.
            addTab(i, title == null ? "" : title);
        }
        // Resyncs selection and indicator with the pager's current page without calling
        // ReFreshItem.
        selectedPosition = pager.getCurrentItem();
        currentPosition = selectedPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // Deferred with post because the new tabs have no positions until the next layout;
        // scrolling now would read a left and a width of 0.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap selects the page through the pager, so selection, styling and the callback
                // all arrive through PageListener, as for a swipe.
                if (pager != null) pager.setCurrentItem(position);
            }
        });
        // Weight 1 spreads the tabs over the width when they fit (fillViewport); when they are
        // wider than the strip the container is measured unbounded and the weight has no effect.
        tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Reapplies size, colour and selected state to every tab; called after rebuilds, selection
     * changes and style setters so the three stay consistent.
     */
    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View v = tabsContainer.getChildAt(i);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                tab.setTextColor(textColor);
                tab.setSelected(i == selectedPosition);
            }
        }
    }

    private void scrollToChild(int position, float offset) {
        // Returns early during a rebuild or for a page with no tab, when the child would be
        // missing.
        if (tabCount == 0 || position < 0 || position >= tabsContainer.getChildCount()) return;
        View tab = tabsContainer.getChildAt(position);
        int left = tab.getLeft() + (int) (offset * tab.getWidth());
        // Keeps the tab roughly centred.
        int target = left - (getWidth() - tab.getWidth()) / 2;
        // Example: strip 400 px wide, tab at left 600 and 100 wide, offset 0 gives target 600 -
        // 150 = 450; offset 0.5 gives 500. A tab near the start gives a negative target, clamped
        // to 0, and HorizontalScrollView clamps scrolls past the end.
        scrollTo(Math.max(0, target), 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing in the layout editor, before the first rebuild and whenever
        // currentPosition has no tab.
        if (isInEditMode() || tabCount == 0 || currentPosition >= tabsContainer.getChildCount()) return;
        final int height = getHeight();

        // Indicator under the current tab, sliding towards the next one while the pager scrolls.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            // Linear blend of both edges: with the current tab spanning 0 to 100, the next 100 to
            // 250 and offset 0.4, the line runs from 40 to 160.
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        // Painted along the strip's bottom edge, indicatorHeight pixels tall.
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

        // Dividers between tabs.
        dividerPaint.setColor(dividerColor);
        // tabCount - 1 lines, one at each tab's right edge except the last; dividerPadding keeps
        // them clear of the top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions with no tab, such as a scroll report arriving before the tabs are
            // rebuilt.
            if (position >= tabsContainer.getChildCount()) return;
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Scrolls the row on every frame of the swipe so it tracks the moving indicator.
            scrollToChild(position, positionOffset);
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, snaps to the pager's page with offset 0, so a fraction left
            // from the last scroll frame does not skew the indicator.
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToChild(currentPosition, 0);
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Computed before the field is overwritten, so a repeat of the selected page restyles
            // the tabs but does not call reFreshItem.
            boolean changed = position != selectedPosition;
            selectedPosition = position;
            updateTabStyles();
            invalidate();
            if (changed && reFreshItem != null) {
                reFreshItem.item(position);
            }
        }
    }

    /**
     * Tab text colour from a colour resource; a colour state list may give the selected tab
     * (state_selected) its own colour.
     */
    public void setTextColorResource(int resId) {
        // Throws Resources.NotFoundException for an id that does not exist.
        ColorStateList colors = getResources().getColorStateList(resId);
        if (colors != null) {
            textColor = colors;
            updateTabStyles();
        }
    }

    /** Divider colour as an ARGB int (0 = transparent). */
    public void setDividerColor(int color) {
        dividerColor = color;
        // Only invalidates, because dividers are painted in onDraw and no tab view changes.
        invalidate();
    }

    /** Indicator line colour as an ARGB int (0 = transparent). */
    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** Tab text size in sp. */
    public void setTextSize(int textSizeSp) {
        textSize = textSizeSp;
        // Existing tabs get the new size now; tabs built later get it in the next rebuild through
        // updateTabStyles.
        updateTabStyles();
    }

    public void setReFreshItem(ReFreshItem reFreshItem) {
        // Replaces any earlier listener; null stops the callbacks.
        this.reFreshItem = reFreshItem;
    }
}
