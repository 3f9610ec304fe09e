/*
 * A Fragment that shows ad ImageViews in a ViewPager, with one indicator dot per ad and optional
 * auto-advance. In cycle mode the caller adds a copy page at each end. onPageSelected maps a copy
 * to its real page, and when scrolling settles, onPageScrollStateChanged jumps there without
 * animation. The order of calls matters: onCreateView must run before setData, and setCycle before
 * setData.
 */
package com.tellelix.recruit.view;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tellelix.recruit.R;
import com.tellelix.recruit.bean.AdImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：循环时页面为 [最后一张的副本, 各广告, 第一张的副本]，圆点指示当前广告，每隔time毫秒自动翻页
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<AdImage> infos;
    private ImageCycleViewListener mImageCycleViewListener;
    private boolean isCycle = false;
    /**
     * The delay in ms between automatic page turns. A new value takes effect from the next
     * scheduled turn.
     */
    private int time = 5000;
    /**
     * An index into views (the pager's pages), not into infos. In cycle mode the ad index is one
     * less; see getAdIndex.
     */
    private int currentPosition = 0;
    private final Handler handler = new Handler();

    /**
     * Turns to the next page and reschedules itself, so it keeps running until its callbacks are
     * removed. With cycle on and 3 ads (5 pages), page 3 moves to page 4, the copy of ad 1, which
     * is then remapped to page 1. With cycle off, page 2 of 3 wraps to page 0.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1) {
                viewPager.setCurrentItem((currentPosition + 1) % views.size(), true);
            }
            handler.postDelayed(this, time);
        }
    };

    /**
     * 轮播控件监听
     */
    public interface ImageCycleViewListener {
        void onImageClick(AdImage info, int position, View imageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cycle_viewpager, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicatorLayout = (LinearLayout) view.findViewById(R.id.layout_indicator);
        viewPager.addOnPageChangeListener(this);
        return view;
    }

    /**
     * views must hold list.size() pages, plus two when cycle is on. The dots are counted from
     * list, not from views.
     */
    public void setData(List<ImageView> views, List<AdImage> list, ImageCycleViewListener listener) {
        this.views = views;
        this.infos = list;
        this.mImageCycleViewListener = listener;

        indicatorLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setPadding(4, 0, 4, 0);
            indicatorLayout.addView(dot);
        }
        for (ImageView view : views) {
            view.setOnClickListener(this);
        }

        viewPager.setAdapter(new ViewPagerAdapter());
        // When cycle is on, page 1 is the first real ad, since page 0 is the copy of the last one.
        currentPosition = isCycle ? 1 : 0;
        viewPager.setCurrentItem(currentPosition);
        setIndicator(0);
    }

    public void setCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public void setWheel(boolean isWheel) {
        // Cancels any pending turn first, so repeated calls never leave two timers running.
        handler.removeCallbacks(runnable);
        if (isWheel) {
            handler.postDelayed(runnable, time);
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setIndicatorCenter() {
        indicatorLayout.setGravity(Gravity.CENTER);
    }

    private int getAdIndex() {
        return isCycle ? currentPosition - 1 : currentPosition;
    }

    private void setIndicator(int selected) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i))
                    .setImageResource(i == selected ? R.mipmap.dot_red : R.mipmap.dot_gray);
        }
    }

    @Override
    public void onClick(View v) {
        if (mImageCycleViewListener != null) {
            // The second argument is the page index, which in cycle mode is one more than the ad
            // index used to pick the info.
            mImageCycleViewListener.onImageClick(infos.get(getAdIndex()), currentPosition, v);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int max = views.size() - 1;
        currentPosition = position;
        if (isCycle) {
            // With 3 ads, max is 4. Reaching page 0 (the copy of ad 3) maps to page 3, and
            // reaching page 4 (the copy of ad 1) maps to page 1.
            if (position == 0) {
                currentPosition = max - 1;
            } else if (position == max) {
                currentPosition = 1;
            }
        }
        setIndicator(getAdIndex());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 滑到副本页停下后，无动画跳到它所代表的广告
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            viewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops auto-advance so the handler keeps no posted work after the fragment is destroyed.
        handler.removeCallbacks(runnable);
    }

    private class ViewPagerAdapter extends PagerAdapter {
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
            // Each page is one of the caller's ImageViews, added as it is and removed again in
            // destroyItem. isViewFromObject matches because the view itself serves as the page
            // key.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
