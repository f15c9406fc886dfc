// Stand-in for FlycoDialog's NormalDialog (no registry serves it): a real Dialog with an optional
// title, a message and one or two buttons that call back; only the chained setters the app calls.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    private final float density;
    private String content;
    private boolean titleShow = true;
    private float cornerRadius = 3;
    private int contentGravity = Gravity.CENTER_VERTICAL;
    private int bgColor = Color.WHITE;
    private int dividerColor = Color.LTGRAY;
    private int contentTextColor = Color.DKGRAY;
    private int btnPressColor = Color.parseColor("#E3E3E3");
    private float widthScale = 0.88f;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定"};
    private int[] btnTextColors = {Color.DKGRAY, Color.DKGRAY};
    private float[] btnTextSizes = {15f, 15f};
    private OnBtnClickL[] listeners = new OnBtnClickL[2];

    private LinearLayout root;
    private TextView titleView, contentView;
    private View line;
    private LinearLayout buttons;

    public NormalDialog(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog isTitleShow(boolean show) {
        titleShow = show;
        return this;
    }

    public NormalDialog cornerRadius(float dp) {
        cornerRadius = dp;
        return this;
    }

    public NormalDialog contentGravity(int gravity) {
        contentGravity = gravity;
        return this;
    }

    public NormalDialog bgColor(int color) {
        bgColor = color;
        return this;
    }

    public NormalDialog dividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public NormalDialog contentTextColor(int color) {
        contentTextColor = color;
        return this;
    }

    public NormalDialog btnPressColor(int color) {
        btnPressColor = color;
        return this;
    }

    public NormalDialog widthScale(float scale) {
        widthScale = scale;
        return this;
    }

    /**
     * The count is clamped to one or two here, while the library's NormalDialog also has a third,
     * middle button, so btnNum(3) gives two buttons in this stub.
     */
    public NormalDialog btnNum(int num) {
        btnNum = Math.max(1, Math.min(2, num));
        return this;
    }

    /** One value per button, left to right; one value serves every button. */
    public NormalDialog btnText(String... texts) {
        btnTexts = texts;
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        btnTextColors = colors;
        return this;
    }

    public NormalDialog btnTextSize(float... sizes) {
        btnTextSizes = sizes;
        return this;
    }

    /** Listeners left to right; a button without one just closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... l) {
        listeners = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(c);
        // The title text is fixed in this stub, which offers none of the library's title, title
        // colour or title size setters.
        titleView.setText("温馨提示");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(dp(15), dp(15), dp(15), 0);
        contentView = new TextView(c);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setMinHeight(dp(68));
        contentView.setPadding(dp(15), dp(15), dp(15), dp(15));
        line = new View(c);
        buttons = new LinearLayout(c);
        root.addView(titleView);
        root.addView(contentView, new LinearLayout.LayoutParams(-1, -2));
        root.addView(line, new LinearLayout.LayoutParams(-1, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(-1, dp(45)));
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Runs on every show(), so setters called between shows take effect. */
    @Override
    protected void onStart() {
        super.onStart();
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        bg.setCornerRadius(dp(cornerRadius));
        root.setBackground(bg);
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        contentView.setText(content);
        contentView.setGravity(contentGravity);
        contentView.setTextColor(contentTextColor);
        line.setBackgroundColor(dividerColor);
        buttons.removeAllViews();
        for (int i = 0; i < btnNum; i++) {
            if (i > 0) {
                View v = new View(getContext());
                v.setBackgroundColor(dividerColor);
                buttons.addView(v, new LinearLayout.LayoutParams(1, -1));
            }
            buttons.addView(button(i), new LinearLayout.LayoutParams(0, -1, 1));
        }
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale), -2);
    }

    private TextView button(final int i) {
        TextView b = new TextView(getContext());
        b.setGravity(Gravity.CENTER);
        b.setText(pick(btnTexts, i));
        b.setTextColor(btnTextColors[Math.min(i, btnTextColors.length - 1)]);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSizes[Math.min(i, btnTextSizes.length - 1)]);
        StateListDrawable press = new StateListDrawable();
        press.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(btnPressColor));
        press.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
        b.setBackground(press);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnBtnClickL l = i < listeners.length ? listeners[i] : null;
                if (l != null) {
                    l.onBtnClick();
                } else {
                    dismiss();
                }
            }
        });
        return b;
    }

    private static String pick(String[] a, int i) {
        return a.length == 0 ? "" : a[Math.min(i, a.length - 1)];
    }

    private int dp(float v) {
        return (int) (v * density + 0.5f);
    }
}
