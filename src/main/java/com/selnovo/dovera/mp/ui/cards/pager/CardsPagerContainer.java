/*
 * Wraps a ViewPager that must be the container's first child, and turns off child clipping. Every
 * touch the container receives is handed to that pager, shifted so the gesture appears to begin at
 * the container's center. During inflation it installs a page change listener. That listener sets
 * the shared pageScrolling flag while the pager is not idle, and while the flag is set each scroll
 * callback redraws the container.
 */
package com.selnovo.dovera.mp.ui.cards.pager;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

public class CardsPagerContainer extends FrameLayout {

    private ViewPager viewPager;

    /**
     * Package-private and written only by the listener's onPageScrollStateChanged; read in
     * onPageScrolled to decide whether to redraw.
     */
    boolean pageScrolling = false;

    private Point center = new Point();
    private Point touchDown = new Point();

    public CardsPagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setClipChildren(false);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        try {
            viewPager = (ViewPager)getChildAt(0);
            viewPager.setOnPageChangeListener(new PageChangeListener(this));
        } catch (Exception e) {
            // Covers a missing first child, which makes setOnPageChangeListener fail on null, and
            // a first child of another type, which fails the cast.
            throw new IllegalStateException("The root child of PagerContainer must be a ViewPager");
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        center.x = w/2;
        center.y = h/2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDown.x = (int) ev.getX();
            touchDown.y = (int) ev.getY();
        }

        // touchDown changes only on ACTION_DOWN, so every event in one gesture gets the same
        // offset and relative movement is kept; e.g. a 400x200 container has center (200,100), and
        // a down at (350,40) shifts all events by (-150,+60).
        ev.offsetLocation(center.x - touchDown.x, center.y - touchDown.y);
        return viewPager.dispatchTouchEvent(ev);
    }

    public abstract class AbstractPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i2) {
            if (pageScrolling) CardsPagerContainer.this.invalidate();
        }

        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            pageScrolling = i != ViewPager.SCROLL_STATE_IDLE;
        }
    }
}
