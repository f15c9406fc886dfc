/*
 * A screen with a title bar and one image button; the button opens WebViewActivity, passing a
 * title and a page address as the "title" and "goToUri" extras. Leaving by the title-bar back
 * control or the device back key finishes the screen with result code 234. Views are wired in
 * initView, and the other setup hooks do nothing.
 */
package com.elretec.cn.activity.lake;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.other.WebViewActivity;

public class LakeSchoolActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleName;
    private LinearLayout back;
    private ImageView lakeWordBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lake_school;
    }

    @Override
    protected void initView() {
        titleName = (TextView) findViewById(R.id.title_name);
        titleName.setText("会员俱乐部");

        back = (LinearLayout) findViewById(R.id.title_back_btn);
        // Both listeners are this activity, so clicks are routed through onClick by view id.
        back.setOnClickListener(this);

        lakeWordBtn = (ImageView) findViewById(R.id.iv_lake_word_btn);
        lakeWordBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The same code 234 as the title back button, so the caller gets one result whichever
            // way the user leaves.
            setResult(234);
            finish();
        }
        // Returns false for every key, the back key included.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lake_word_btn:
                Intent wordIntent = new Intent(this, WebViewActivity.class);
                Bundle webviewBundle = new Bundle();
                webviewBundle.putString("title", "神秘特权");
                webviewBundle.putString("goToUri", "http://www.shop.example/mobile/index.php?app=activity&pagename=lake_mysterious");
                wordIntent.putExtras(webviewBundle);
                startActivity(wordIntent);
                break;
            case R.id.title_back_btn:
                setResult(234);
                finish();
                break;
            default:
                break;
        }
    }
}
