/*
 * Compound navigation button that inflates an icon, a label and two number badges into itself and
 * configures them from XML attributes. All three constructors lead into init, which binds the
 * child views and applies the styled attributes once. After that, setNumber chooses which badge
 * shows a count and setNumberGone toggles both badges. Both setters depend on init having bound
 * the views.
 */
package com.elretec.cn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;

public class NavSelectorButton extends LinearLayout {
    private TextView tvNumber ;
    private TextView tvNumberTwo ;
    private TextView tvName ;
    private ImageView ivImage ;
    private String name;
    private String number;
    private int pic_img;
    /**
     * Creates the button from code; all NavSelectorButton attributes take their defaults.
     */
    public NavSelectorButton(Context context) {
        this(context, null);
    }

    public NavSelectorButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavSelectorButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Reads attributes by raw index into the generated NavSelectorButton styleable array, which is
     * why the ResourceType lint check is suppressed. Adding, removing or renaming attributes in
     * that styleable can shift what each index reads.
     */
    @SuppressLint("ResourceType")
    private void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.custom_nav_selector, this, true);
        tvNumber = (TextView) view.findViewById(R.id.tv_nav_number);
        tvNumberTwo = (TextView) view.findViewById(R.id.tv_nav_number_two);
        tvName = (TextView) view.findViewById(R.id.tv_nav_name);
        ivImage = (ImageView) view.findViewById(R.id.iv_nav_img);
        //初始化
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavSelectorButton);

        if (typedArray != null) {
            name = typedArray.getString(6);
            number = typedArray.getString(4);
            pic_img = typedArray.getResourceId(2,0);
            // A default of 1 marks an unset dimension. If width and height are not given, the icon
            // is laid out 1 by 1 pixel after the int casts below.
            float iv_width = typedArray.getDimension(1, 1);
            float iv_height = typedArray.getDimension(0, 1);
            float tv_size = typedArray.getDimension(5, 1);
           int tv_color = typedArray.getColor(3, 1);
            tvName.setText(name);
            LogManager.e("TAG",tv_size+"----"+tv_color);
            // Text size and color are applied only when both differ from the default of 1. If only
            // a size such as 42px is set and the color is left unset, neither is applied.
            if (1.0 != tv_size&&tv_color != 1) {
                // setTextSize(float) treats its argument as sp, so the pixel size from the
                // attribute is converted through DensityUtil first.
                tvName.setTextSize(DensityUtil.px2dip(context,tv_size));
                tvName.setTextColor(tv_color);
            }

            // The initial number goes into both badges, so their visibility from the layout
            // decides which one shows until setNumber runs.
            tvNumber.setText(number);
            tvNumberTwo.setText(number);
            ivImage.setImageResource(pic_img);
            ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
            layoutParams.height = (int) iv_height;
            layoutParams.width = (int) iv_width;
            ivImage.setLayoutParams(layoutParams);
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Recycled only after every attribute has been read, since the TypedArray must not be
            // used after recycle.
            typedArray.recycle();
        }
    }

    /**
     * true shows both badges. false hides both with INVISIBLE, so they still take up their layout
     * space.
     */
    public void setNumberGone(boolean type){
        if (type){
            tvNumber.setVisibility(VISIBLE);
            tvNumberTwo.setVisibility(VISIBLE);
        }else{
            tvNumber.setVisibility(INVISIBLE);
            tvNumberTwo.setVisibility(INVISIBLE);
        }
    }
    /**
     * "99+" and numbers above 10 go to the second badge, and values up to 10 go to the first: "11"
     * shows in tvNumberTwo, while "10" shows in tvNumber. Any other non-numeric text makes
     * Integer.valueOf throw NumberFormatException, and null throws at equals.
     */
    public void setNumber(String text){
        if (text.equals("99+")){
            tvNumberTwo.setText(""+text);
            tvNumber.setVisibility(INVISIBLE);
            tvNumberTwo.setVisibility(VISIBLE);
            LogManager.e("TAG","99");
        }else if (Integer.valueOf(text) > 10) {
            tvNumberTwo.setText(""+text);
            tvNumber.setVisibility(INVISIBLE);
            tvNumberTwo.setVisibility(VISIBLE);
            LogManager.e("TAG","大于10");
        } else {
            tvNumber.setText(""+text);
            tvNumberTwo.setVisibility(INVISIBLE);
            tvNumber.setVisibility(VISIBLE);
            LogManager.e("TAG","小于10");
        }
    }
}
