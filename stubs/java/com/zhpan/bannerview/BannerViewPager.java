package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Stand-in for BannerViewPager (library not served): a ViewPager2 of pages from the adapter,
 * turned automatically every interval while the lifecycle is resumed, with a row of dot
 * indicators (size E, gap, gravity B, colours) and a page click listener. create() builds it;
 * refreshData(list) shows new data. E and B keep the shrunk names the caller uses.
 */
public class BannerViewPager<T> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T> adapter;
    private int indicatorSize = 8;
    private int indicatorGap = 8;
    private int indicatorGravity = Gravity.CENTER_HORIZONTAL;
    private int normalColor = 0x55FFFFFF;
    private int checkedColor = 0xFFFFFFFF;
    private int interval = 3000;
    private boolean resumed = true;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getItemCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getItemCount(), true);
            }
            schedule();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | indicatorGravity));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                drawIndicator();
            }
        });
    }

    /** Turns pages only while the lifecycle is resumed; stops when it is destroyed. */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                resumed = true;
                schedule();
            }

            @Override
            public void onPause(@NonNull LifecycleOwner owner) {
                resumed = false;
                handler.removeCallbacks(turn);
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                handler.removeCallbacks(turn);
            }
        });
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** Indicator dot size (px). */
    public BannerViewPager<T> E(int size) {
        this.indicatorSize = size;
        return this;
    }

    /** Gap between indicator dots (px). */
    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        this.indicatorGap = gap;
        return this;
    }

    /** Horizontal gravity of the indicator row. */
    public BannerViewPager<T> B(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    /** Indicator colours: other pages, current page. */
    public BannerViewPager<T> setIndicatorSliderColor(int normal, int checked) {
        this.normalColor = normal;
        this.checkedColor = checked;
        return this;
    }

    /** Page-turn animation time; ViewPager2 uses its own, so it is kept only. */
    public BannerViewPager<T> setScrollDuration(int duration) {
        return this;
    }

    /** Time between automatic page turns (ms). */
    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        if (adapter != null) {
            adapter.pageClickListener = listener;
        }
        return this;
    }

    /** Builds the banner with the settings given. */
    public void create() {
        pager.setAdapter(adapter);
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | indicatorGravity;
        drawIndicator();
        schedule();
    }

    /** Shows the new pages from the first. */
    @SuppressWarnings("unchecked")
    public void refreshData(List<? extends T> list) {
        if (adapter == null) {
            return;
        }
        adapter.data.clear();
        if (list != null) {
            adapter.data.addAll(list);
        }
        adapter.notifyDataSetChanged();
        pager.setCurrentItem(0, false);
        drawIndicator();
        schedule();
    }

    private void schedule() {
        handler.removeCallbacks(turn);
        if (resumed && adapter != null && adapter.getItemCount() > 1) {
            handler.postDelayed(turn, interval);
        }
    }

    private void drawIndicator() {
        indicator.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; count > 1 && i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == pager.getCurrentItem() ? checkedColor : normalColor);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            lp.setMargins(indicatorGap / 2, 0, indicatorGap / 2, indicatorSize);
            indicator.addView(dot, lp);
        }
    }
}
