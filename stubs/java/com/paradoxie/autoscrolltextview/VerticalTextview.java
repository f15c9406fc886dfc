// Stand-in for AutoScrollTextView's VerticalTextview (no registry serves it): a TextSwitcher that
// shows its texts one after another, each sliding up in and out, and reports taps with the index
// of the text shown.
package com.paradoxie.autoscrolltextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VerticalTextview extends TextSwitcher implements TextSwitcher.ViewFactory {

    private float textSize = 14;
    private int padding = 5;
    private int textColor = 0xff000000;
    private long stillTime = 3000;
    private List<String> texts = new ArrayList<>();
    private int current = -1;
    private boolean scrolling;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!texts.isEmpty()) {
                current = (current + 1) % texts.size();
                int other = getDisplayedChild() == 0 ? 1 : 0;
                ((TextView) getChildAt(other)).setText(texts.get(current));
                setDisplayedChild(other);
            }
            if (scrolling && texts.size() > 1) {
                postDelayed(this, stillTime);
            }
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null && current >= 0) {
                    itemClickListener.onItemClick(current);
                }
            }
        });
    }

    /** Size (sp), padding (px) and colour of the text views; call before the texts are set. */
    public void setText(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        if (getChildCount() == 0) {
            setFactory(this);
        }
    }

    @Override
    public View makeView() {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setMaxLines(1);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return t;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setTextStillTime(long ms) {
        stillTime = ms;
    }

    public void setAnimTime(long ms) {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ms);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ms);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextList(ArrayList<String> list) {
        texts = new ArrayList<>(list);
        current = -1;
    }

    /** Shows the first text now and the next one every still time. */
    public void startAutoScroll() {
        if (getChildCount() == 0) {
            setFactory(this);
        }
        scrolling = true;
        removeCallbacks(next);
        next.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling && texts.size() > 1) {
            removeCallbacks(next);
            postDelayed(next, stillTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
