// Stand-in for FlycoDialog's ActionSheetDialog (no registry serves it): a real Dialog at the
// bottom of the screen listing the items, calling back with the tapped position, and a cancel row.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;

public class ActionSheetDialog extends Dialog {

    private final String[] items;
    private String title = "提示";
    private float titleSize = 14.5f;
    private boolean titleShow = true;
    private int cancelColor = Color.parseColor("#44A2FF");
    private int itemColor = Color.parseColor("#44A2FF");
    private OnOperItemClickL listener;

    private TextView titleView, cancelView;
    private ArrayAdapter<String> adapter;

    /** animateView: the view the sheet rises from; unused here, the sheet just shows. */
    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        this.items = items;
    }

    public ActionSheetDialog title(String title) {
        this.title = title;
        apply();
        return this;
    }

    public ActionSheetDialog titleTextSize_SP(float sp) {
        titleSize = sp;
        apply();
        return this;
    }

    public ActionSheetDialog isTitleShow(boolean show) {
        titleShow = show;
        apply();
        return this;
    }

    /** Colour of the cancel row. */
    public ActionSheetDialog cancelText(int color) {
        cancelColor = color;
        apply();
        return this;
    }

    public ActionSheetDialog itemTextColor(int color) {
        itemColor = color;
        apply();
        return this;
    }

    public void setOnOperItemClickL(OnOperItemClickL l) {
        listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        int pad = (int) (12 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));
        titleView = new TextView(c);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setTextColor(Color.GRAY);
        titleView.setBackgroundColor(Color.WHITE);
        ListView list = new ListView(c);
        list.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<String>(c, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setGravity(Gravity.CENTER);
                v.setTextColor(itemColor);
                return v;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onOperItemClick(parent, view, position, id);
                }
            }
        });
        cancelView = new TextView(c);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(pad, pad, pad, pad);
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        cancelView.setBackgroundColor(Color.WHITE);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(titleView);
        root.addView(list);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = pad / 2;
        root.addView(cancelView, lp);
        setContentView(root);
        Window w = getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(-1, -2);
        apply();
    }

    private void apply() {
        if (titleView == null) {
            return;
        }
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        titleView.setVisibility(titleShow ? View.VISIBLE : View.GONE);
        cancelView.setTextColor(cancelColor);
        adapter.notifyDataSetChanged();
    }
}
