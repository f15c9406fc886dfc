/*
 * Shows the order information layout on creation and holds no state of its own.
 */
package com.elretec.cn.activity.order;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elretec.cn.R;

public class OrderinfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);
    }
}
