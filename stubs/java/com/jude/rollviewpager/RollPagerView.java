// Stand-in for RollViewPager's RollPagerView (no registry serves it): a ViewPager that turns to the
// next page every play delay (not while touched), a row of hint dots over its bottom edge, and a
// listener told which page was tapped.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.lang.reflect.Field;

public class RollPagerView extends RelativeLayout {

    private final ViewPager pager;
    private final GestureDetector tapDetector;
    private PagerAdapter adapter;
    private ColorPointHintView hintView;
    private OnItemClickListener itemClickListener;
    private int playDelay = 3000;
    private int hintLeft, hintTop, hintRight, hintBottom;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                int next = pager.getCurrentItem() + 1;
                pager.setCurrentItem(next < adapter.getCount() ? next : 0, true);
            }
            play();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only RelativeLayout; none of the library's rollviewpager_ XML
     * attributes (play delay, hint gravity, colour, padding) are read, so those settings come only
     * from the setters.
     */
    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(pagePosition());
                }
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (itemClickListener != null && adapter != null && adapter.getCount() > 0) {
                    itemClickListener.onItemClick(pagePosition());
                }
                return false;
            }
        });
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setPlayDelay(int ms) {
        playDelay = ms;
        play();
    }

    /** Time (ms) one page turn takes. */
    public void setAnimationDurtion(final int ms) {
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(pager, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, ms);
                }
            });
        } catch (ReflectiveOperationException e) {
            // the pager keeps its own duration
        }
    }

    public void setHintPadding(int left, int top, int right, int bottom) {
        hintLeft = left;
        hintTop = top;
        hintRight = right;
        hintBottom = bottom;
        if (hintView != null) {
            hintView.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Passing null fails here on setPadding, while the library accepts null and just removes the
     * dots.
     */
    public void setHintView(ColorPointHintView view) {
        if (hintView != null) {
            removeView(hintView);
        }
        hintView = view;
        view.setPadding(hintLeft, hintTop, hintRight, hintBottom);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(view, lp);
        if (adapter != null) {
            view.initView(hintCount());
            view.setCurrent(pagePosition());
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        pager.setAdapter(adapter);
        if (hintView != null) {
            hintView.initView(hintCount());
        }
        play();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Number of hint dots: the adapter's pages (a looping subclass gives its real page count). */
    protected int hintCount() {
        return adapter.getCount();
    }

    private int pagePosition() {
        return pager.getCurrentItem() % Math.max(1, hintCount());
    }

    private void play() {
        removeCallbacks(turn);
        if (adapter != null && playDelay > 0 && isAttachedToWindow()) {
            postDelayed(turn, playDelay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(turn);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            play();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        play();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
