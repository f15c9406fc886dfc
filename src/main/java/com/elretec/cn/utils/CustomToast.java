/*
 * Offers two toast factories. The four-argument makeText builds a new CustomToast from the
 * toast_custom layout on every call, with a title and a message row that is hidden when the
 * message is null or empty. The three-argument makeText instead reuses one plain platform Toast
 * kept in a static field and only updates its text.
 */
package com.elretec.cn.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elretec.cn.R;

public class CustomToast extends Toast {
    TextView txt_message;
    TextView txt_title;
    /**
     * Shared by every three-argument makeText call in the process.
     */
    private static Toast toast=null;
    public CustomToast(Context context) {
        super(context.getApplicationContext());
        View toastRoot = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_custom, null);
        txt_title = (TextView) toastRoot.findViewById(R.id.txt_title);
        txt_message =(TextView) toastRoot.findViewById(R.id.txt_message);
        // Placed at the bottom of the screen, lifted by 100 dp converted to pixels.
        setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(context.getApplicationContext(), 100));
        setView(toastRoot);
    }

    public static Toast makeText(Context context, CharSequence title, CharSequence message, int duration) {
        CustomToast result = new CustomToast(context.getApplicationContext());

        // Uses GONE rather than INVISIBLE, so a title-only toast leaves no blank space for the
        // message.
        if (message != null && !message.equals("")) {
            result.txt_message.setVisibility(View.VISIBLE);
            result.txt_message.setText(message);
        } else {
            result.txt_message.setVisibility(View.GONE);
        }

        result.txt_title.setText(title);
        result.setDuration(duration);

        return result;
    }
    //全局复用同一个Toast
    public static Toast makeText(Context context, CharSequence text, int duration){
        // The first call fixes the short duration and the application context; later calls only
        // swap the text. Callers must still call show(), and the same toast object is returned
        // each time.
        if (toast==null){
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        }else {
            toast.setText(text);
        }
        return toast;
    }
}
