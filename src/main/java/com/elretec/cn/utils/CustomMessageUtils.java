/*
 * Compound LinearLayout that inflates a row with an image, a name and a number, and fills them
 * from the NavSelectorButton styled attributes when built from XML. Only the constructors taking
 * an AttributeSet run init. With the one-argument constructor the child views stay null, so
 * setNumberGone and setNumber must not be called on such an instance. After construction, only the
 * number text and its visibility can be changed.
 */
package com.elretec.cn.utils;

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

//自定义的选项按钮
public class CustomMessageUtils extends LinearLayout {

    private TextView tvName , tvNumber;
    private ImageView ivImage;
    private int pic_img ;
    private String number,name;
    public CustomMessageUtils(Context context) {
        super(context);
    }

    public CustomMessageUtils(Context context,@Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CustomMessageUtils(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs){
        View inflate = LayoutInflater.from(context).inflate(R.layout.custommessage, this, true);
        tvNumber = (TextView) inflate.findViewById(R.id.tv_nav_number_more);
        tvName = (TextView) inflate.findViewById(R.id.tv_nav_name_more);
        ivImage = (ImageView) inflate.findViewById(R.id.iv_nav_imgs);

        // Attributes are read by their position in the styleable array. A missing dimension falls
        // back to 1 pixel, and a missing image falls back to resource id 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavSelectorButton);
        if (typedArray != null ){
            name = typedArray.getString(6);
            number = typedArray.getString(4);
            pic_img = typedArray.getResourceId(2 , 0);
            float iv_width = typedArray.getDimension(1 , 1);
            float iv_height = typedArray.getDimension(0 , 1);
            float tv_size = typedArray.getDimension(5 , 1);
            int tv_color = typedArray.getColor(3 , 1);
            tvName.setText(name);
            // getDimension yields pixels while setTextSize takes scaled pixels, so the size is
            // converted through DensityUtil first.
            tvName.setTextSize(DensityUtil.px2dip(context,tv_size));
            tvName.setTextColor(tv_color);
            tvNumber.setText(number);
            ivImage.setImageResource(pic_img);
            // Reuses the layout params from the inflated layout and truncates the pixel sizes to
            // int; the image is then center-cropped to that box.
            ViewGroup.LayoutParams layoutParams = ivImage.getLayoutParams();
            layoutParams.height = (int)iv_height;
            layoutParams.width = (int) iv_width;
            ivImage.setLayoutParams(layoutParams);
            ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Recycled only after every read; the array must not be touched afterwards.
            typedArray.recycle();
        }
    }

    /**
     * 设置是否显示 number
     **/
    public void setNumberGone(boolean type ){
        // Hiding uses INVISIBLE, so the number keeps its space in the layout.
        if (type){
            tvNumber.setVisibility(VISIBLE);
        }else{
            tvNumber.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置 number
     **/

    public void setNumber(String nb ){
        // Concatenation turns a null argument into the text "null".
        tvNumber.setText(""+nb);
    }

}
