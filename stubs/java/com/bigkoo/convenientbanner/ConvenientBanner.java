// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner): a ViewPager banner with indicator dots and auto-turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a ViewPager showing one page per data item, and a row of indicator dots at the
 * bottom. With {@link #startTurning(long)} it moves to the next page every given number of
 * milliseconds; with canLoop it goes from the last page back to the first.
 */
public class ConvenientBanner extends FrameLayout {

    /** Where the indicator dots sit along the bottom edge. */
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    private final BannerPager viewPager;
    private final LinearLayout indicatorRow;
    private final List<View> pages = new ArrayList<>();
    private final List<ImageView> dots = new ArrayList<>();
    private int[] indicatorIds;
    /**
     * Here canLoop only makes auto-turning jump from the last page back to the first, while the
     * library's ConvenientBanner with canLoop also lets the user swipe on past either end without
     * stopping.
     */
    private boolean canLoop = true;
    private boolean turning;
    private long turningTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = pages.size();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= count) {
                    next = canLoop ? 0 : count - 1;
                }
                viewPager.setCurrentItem(next, true);
            }
            handler.postDelayed(this, turningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        // XML attributes reach only FrameLayout here, whereas the library's ConvenientBanner also
        // reads its own canLoop attribute from them.
        super(context, attrs);
        viewPager = new BannerPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorRow = new LinearLayout(context);
        indicatorRow.setOrientation(LinearLayout.HORIZONTAL);
        int margin = dp(8);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.setMargins(margin, margin, margin, margin);
        addView(indicatorRow, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * Builds one page per data item: a new holder from the creator, its createView once, then
     * UpdateUI with the page's position and item. Shows the first page.
     */
    public <T> ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        pages.clear();
        Context context = getContext();
        for (int i = 0; i < data.size(); i++) {
            Holder<T> holder = creator.createHolder();
            View page = holder.createView(context);
            holder.UpdateUI(context, i, data.get(i));
            pages.add(page);
        }
        viewPager.setAdapter(new PageAdapter(new ArrayList<>(pages)));
        if (indicatorIds != null) {
            buildDots();
        }
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    /** Whether the user may swipe between pages. */
    public ConvenientBanner setManualPageable(boolean manualPageable) {
        viewPager.pageable = manualPageable;
        return this;
    }

    /** Moves to the next page every autoTurningTime milliseconds until {@link #stopTurning()}. */
    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        turning = true;
        turningTime = autoTurningTime;
        handler.postDelayed(turnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    /** Shows one dot per page: ids[0] for the other pages, ids[1] for the current one. */
    public ConvenientBanner setPageIndicator(int[] ids) {
        this.indicatorIds = ids;
        buildDots();
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorRow.getLayoutParams();
        switch (align) {
            case ALIGN_PARENT_LEFT:
                lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case ALIGN_PARENT_RIGHT:
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        indicatorRow.setLayoutParams(lp);
        return this;
    }

    /** A touch pauses auto-turning; it goes on when the finger is lifted. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(turnTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, turningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void buildDots() {
        indicatorRow.removeAllViews();
        dots.clear();
        int gap = dp(3);
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(gap, 0, gap, 0);
            indicatorRow.addView(dot, lp);
            dots.add(dot);
        }
        updateDots(viewPager.getCurrentItem());
    }

    private void updateDots(int current) {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** A ViewPager that ignores swipes while manual paging is off. */
    private static class BannerPager extends ViewPager {
        boolean pageable = true;

        BannerPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return pageable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return pageable && super.onTouchEvent(ev);
        }
    }

    /** Shows the prepared page views, one per position. */
    private static class PageAdapter extends PagerAdapter {
        private final List<View> views;

        PageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
