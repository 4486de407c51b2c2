/*
 * A ViewPager that never shows over-scroll effects and does not clip its children. Swiping can be
 * switched off with setPagingEnabled.
 */
package com.selnovo.dovera.mp.ui.cards.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CardsViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CardsViewPager(Context context, AttributeSet attrs) {
        super(context,attrs);

        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setClipChildren(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // With paging disabled, every event is intercepted and then consumed by onTouchEvent
        // without paging, so child views receive no touches either.
        if (pagingEnabled)
            return super.onInterceptTouchEvent(ev);
        else
            return true;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (pagingEnabled)
            return super.onTouchEvent(ev);
        else
            return true;

    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }
}
