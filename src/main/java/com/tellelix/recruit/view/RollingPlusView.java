/*
 * A ViewFlipper that groups text lines into pages of pageSize items and rolls one page upward
 * every 3 seconds. The appearance setters only affect the next setRollingText call, which rebuilds
 * every page and stops flipping. Callers should therefore set colours, drawable and page size
 * first, and call start afterwards. Clicks on any line go to the single listener, which reads the
 * line's list index from its tag.
 */
package com.tellelix.recruit.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 滚动公告：每页显示pageSize条（左侧带小圆点），按页向上滚动；点击的条目以其序号为tag
 */
public class RollingPlusView extends ViewFlipper implements View.OnClickListener {
    private int pageSize = 1;
    private int textColor = Color.BLACK;
    private int clickColor = Color.GRAY;
    private int leftDrawable;
    private onItemClickListener listener;

    public interface onItemClickListener {
        void onItemClick(View v);
    }

    public RollingPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // New pages slide in from one height below and old pages leave one height upward, which
        // gives the upward roll.
        setInAnimation(rollAnimation(1, 0));
        setOutAnimation(rollAnimation(0, -1));
    }

    private Animation rollAnimation(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setClickColor(int clickColor) {
        this.clickColor = clickColor;
    }

    public void setLeftDrawable(int leftDrawable) {
        this.leftDrawable = leftDrawable;
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public void setRollingText(List<String> list) {
        pause();
        removeAllViews();
        // The pressed state must be listed first. The empty state set matches every state, so if
        // placed first it would always win.
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{clickColor, textColor});
        LinearLayout page = null;
        for (int i = 0; i < list.size(); i++) {
            // pageSize is used as the modulus and must be at least 1. For example, 5 items with
            // pageSize 2 give pages [0,1], [2,3] and [4].
            if (i % pageSize == 0) {
                page = new LinearLayout(getContext());
                page.setOrientation(LinearLayout.VERTICAL);
                addView(page);
            }
            TextView item = new TextView(getContext());
            item.setText(list.get(i));
            item.setSingleLine();
            item.setTextColor(colors);
            // A leftDrawable of 0 shows no icon.
            item.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
            item.setCompoundDrawablePadding(8);
            item.setTag(i);
            item.setOnClickListener(this);
            // Zero height with weight 1 shares the page height equally among its items, so a short
            // last page shows fewer, taller rows.
            page.addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v);
        }
    }

    public void start() {
        // With one page or none there is nothing to roll to.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }

    public void pause() {
        stopFlipping();
    }

    public void resume() {
        start();
    }
}
