/*
 * Fetches the size of one summary id list and of eight sub-level id lists for the lake id passed
 * in the starting intent, and shows each size on its own row. initView binds the views and reads
 * the "lakeId" extra, and initData posts it to the count service. On an rtnCode of "0", the whole
 * reply is parsed into lakeListBean and setUI fills the numbers. Clicking a row turns that row's
 * id list back into a JSON array and opens MineLakeActivity with it and its size. The title's
 * right-hand text opens a web page instead.
 */
package com.elretec.cn.activity.lake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.bean.LakeListBean;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LakeListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used as the log tag for every LogManager call in this class.
     */
    public static final String TAG = LakeListActivity.class.getSimpleName();

    /**
     * Extra keys for MineLakeActivity, which reads the literal strings "lakeId_arr" and
     * "lakeId_num", so these values must stay equal to those.
     */
    public static final String LAKEID_ARRAY = "lakeId_arr";
    public static final String LAKEID_NUMBER = "lakeId_num";
    private LinearLayout back;
    private TextView name, titleRight, mineNum, oneNum, twoNum, threeNum, fourNum, fiveNum, sixNum, sevenNum, eightNum;

    /**
     * Overwritten in initView by the "lakeId" extra, or null if it is absent; it is sent with the
     * count request and passed on to MineLakeActivity.
     */
    private String lakeId = "";
    /**
     * Stays null until a reply with rtnCode "0" arrives; toMineLake checks this so that row clicks
     * before then do nothing.
     */
    private LakeListBean lakeListBean;
    private DialogUtils dialogUtils;
    private LinearLayout melake, oneBtn, twoBtn, threeBtn, fourBtn, fiveBtn, sixBtn, sevenBtn, eightBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_lake;
    }

    @Override
    protected void initView() {
        name = (TextView) findViewById(R.id.title_name);
        name.setText(R.string.partner_manager);

        back = (LinearLayout) findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);

        titleRight = (TextView) findViewById(R.id.title_message);
        titleRight.setOnClickListener(this);
        titleRight.setText("分销说明");
        titleRight.setVisibility(View.VISIBLE);

        melake = (LinearLayout) findViewById(R.id.ll_my_lake_btn);
        melake.setOnClickListener(this);
        oneBtn = (LinearLayout) findViewById(R.id.ll_one_lake_btn);
        oneBtn.setOnClickListener(this);
        twoBtn = (LinearLayout) findViewById(R.id.ll_two_lake_btn);
        twoBtn.setOnClickListener(this);
        threeBtn = (LinearLayout) findViewById(R.id.ll_three_lake_btn);
        threeBtn.setOnClickListener(this);
        fourBtn = (LinearLayout) findViewById(R.id.ll_four_lake_btn);
        fourBtn.setOnClickListener(this);
        fiveBtn = (LinearLayout) findViewById(R.id.ll_five_lake_btn);
        fiveBtn.setOnClickListener(this);
        sixBtn = (LinearLayout) findViewById(R.id.ll_six_lake_btn);
        sixBtn.setOnClickListener(this);
        sevenBtn = (LinearLayout) findViewById(R.id.ll_seven_lake_btn);
        sevenBtn.setOnClickListener(this);
        eightBtn = (LinearLayout) findViewById(R.id.ll_eight_lake_btn);
        eightBtn.setOnClickListener(this);

        mineNum = (TextView) findViewById(R.id.tv_my_lake_number);
        oneNum = (TextView) findViewById(R.id.tv_one_lake_number);
        twoNum = (TextView) findViewById(R.id.tv_two_lake_number);
        threeNum = (TextView) findViewById(R.id.tv_three_lake_number);
        fourNum = (TextView) findViewById(R.id.tv_four_lake_number);
        fiveNum = (TextView) findViewById(R.id.tv_five_lake_number);
        sixNum = (TextView) findViewById(R.id.tv_six_lake_number);
        sevenNum = (TextView) findViewById(R.id.tv_seven_lake_number);
        eightNum = (TextView) findViewById(R.id.tv_eight_lake_number);

        lakeId = getIntent().getStringExtra("lakeId");
        dialogUtils = new DialogUtils();
    }

    @Override
    protected void initData() {
        // Skips the request when the activity is already finishing, so a closing screen sends
        // nothing.
        if (!isFinishing()) {
            getData();
        }
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("lakeId", lakeId);
        // The channel id is fixed at "1" for every count request.
        params.put("channelId", "1");
        OkHttpUtils.getInstance(this).post("https://lake.service.example/shop-lake/lake/user/getMySubLakeCount", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, t);
                try {
                    JSONObject jobj = new JSONObject(t);
                    // getString throws JSONException when rtnCode is missing; the catch only
                    // prints it, so the rows keep their layout text.
                    String rtnCode = jobj.getString("rtnCode");
                    // Only code "0" fills the screen; any other code leaves lakeListBean null, so
                    // clicks on rows are ignored.
                    if ("0".equals(rtnCode)) {
                        // The body was already checked with org.json and is now parsed a second
                        // time with Gson into the typed bean.
                        lakeListBean = new Gson().fromJson(t, LakeListBean.class);
                        setUI();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Nothing is done on failure, so the numbers keep their layout text and row clicks
            // stay ignored.
            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }

    private void setUI() {
        // The header row shows the plain size, for example "3" for a summary list of three ids.
        mineNum.setText(String.valueOf(lakeListBean.getData().getSumLake().size()));

        // Row one to row eight show the sizes of subLake entries 0 to 7 through partner_format.
        // Each entry is raw-cast to List, so subLake must hold at least eight list elements or get
        // and the cast fail here.
        oneNum.setText(UIUtils.textFormat(this, R.string.partner_format, ((List) lakeListBean.getData().getSubLake().get(0)).size()));
        twoNum.setText(UIUtils.textFormat(this, R.string.partner_format, ((List) lakeListBean.getData().getSubLake().get(1)).size()));
        threeNum.setText(UIUtils.textFormat(this, R.string.partner_format, ((List) lakeListBean.getData().getSubLake().get(2)).size()));
        fourNum.setText(UIUtils.textFormat(this, R.string.partner_format, ((List) lakeListBean.getData().getSubLake().get(3)).size()));
        fiveNum.setText(UIUtils.textFormat(this, R.string.partner_format, ((List) lakeListBean.getData().getSubLake().get(4)).size()));
        sixNum.setText(UIUtils.textFormat(this, R.string.partner_format, ((List) lakeListBean.getData().getSubLake().get(5)).size()));
        sevenNum.setText(UIUtils.textFormat(this, R.string.partner_format, ((List) lakeListBean.getData().getSubLake().get(6)).size()));
        eightNum.setText(UIUtils.textFormat(this, R.string.partner_format, ((List) lakeListBean.getData().getSubLake().get(7)).size()));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Rows map to the index given to toMineLake: the header row gives 99, and rows one to
        // eight give 0 to 7.
        switch (v.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.title_message:
                toWebView("http://www.shop.example/mobile/index.php?app=activity&pagename=fxsm");
                break;
            case R.id.ll_my_lake_btn:
                toMineLake(99);
                break;
            case R.id.ll_one_lake_btn:
                toMineLake(0);
                break;
            case R.id.ll_two_lake_btn:
                toMineLake(1);
                break;
            case R.id.ll_three_lake_btn:
                toMineLake(2);
                break;
            case R.id.ll_four_lake_btn:
                toMineLake(3);
                break;
            case R.id.ll_five_lake_btn:
                toMineLake(4);
                break;
            case R.id.ll_six_lake_btn:
                toMineLake(5);
                break;
            case R.id.ll_seven_lake_btn:
                toMineLake(6);
                break;
            case R.id.ll_eight_lake_btn:
                toMineLake(7);
                break;
            default:
                break;
        }
    }

    /**
     * Passes the page address as "goToUri" and a fixed title as "title" in one Bundle for
     * WebViewActivity.
     */
    private void toWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goToUri", url);
        bundle.putString("title", "分销说明");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // i == 99 means all members, otherwise the index of a sub level
    private void toMineLake(int i) {
        // Returns silently while the count reply has not been parsed yet.
        if (lakeListBean == null) {
            return;
        }

        String lakeIdArray = "";
        int number = 0;
        if (i == 99) {
            // The chosen list is serialized back into a JSON array string, which MineLakeActivity
            // parses into strings. For example, a summary list of two ids gives a two-element
            // array and a number of 2.
            lakeIdArray = new Gson().toJson(lakeListBean.getData().getSumLake());
            number = lakeListBean.getData().getSumLake().size();
        } else {
            lakeIdArray = new Gson().toJson(lakeListBean.getData().getSubLake().get(i));
            // The raw cast matches setUI, so the size sent here equals the number shown on the
            // clicked row.
            number = ((List) lakeListBean.getData().getSubLake().get(i)).size();
        }

        LogManager.e(TAG, lakeIdArray);

        Intent intent = new Intent(this, MineLakeActivity.class);
        // This activity's own lakeId is passed on as well, because MineLakeActivity sends it with
        // every page request.
        intent.putExtra("lakeId", lakeId);
        intent.putExtra(LAKEID_ARRAY, lakeIdArray);
        intent.putExtra(LAKEID_NUMBER, number);
        startActivity(intent);
    }

}
