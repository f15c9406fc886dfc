/*
 * Goods search screen that suggests words from the server as the user types, shows the locally
 * stored search history as tappable chips, and opens SearchResultActivity for the chosen term.
 * Text changes are debounced through mHandler and eChanged into startSearch. Its callback fills
 * itemList, the list shared with the adapter, and switches between the suggestion list and the
 * history panel. Submitting from the keyboard or tapping a suggestion goes through searchGoods,
 * which stores the term in SearchDao before navigating, while history chips navigate without
 * writing to the DAO. quearItemAll rebuilds the chips from the DAO, and the clear dialog removes
 * the stored entries and the chips.
 */
package com.elretec.cn.activity.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.home.search.SearchWordAdapter;
import com.elretec.cn.bean.SearchWordBean;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.model.db.bean.SearchItemBean;
import com.elretec.cn.model.db.dao.SearchDao;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvCencelBtn;
    private EditText ediSearch;
    private LinearLayout clearSearchBtn;
    private FlexboxLayout searchBoxLayout;
    /**
     * History rows in display order, reversed from dao.queryAll(); the clear dialog passes this
     * same list to dao.deleteAll.
     */
    private ArrayList<SearchItemBean> searchItems;
    /**
     * Confirmation dialog for clearing history, built once on first use by show() and reused
     * afterwards.
     */
    private NormalDialog backDialog;
    /**
     * Database access for search history, created in initView and released in onDestroy.
     */
    private SearchDao dao;
    private LinearLayout ll_search_his;
    private RelativeLayout relaSearch;
    private LinearLayout ll_max;
    private ListView search_hint_list;
    /**
     * Backing list shared with adapter. It is cleared and filled in the startSearch callback.
     */
    private List<String> itemList;
    private SearchWordAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        ediSearch = (EditText) findViewById(R.id.edi_search_text);
        tvCencelBtn = (TextView) findViewById(R.id.tv_search_cencel_btn);
        clearSearchBtn = (LinearLayout) findViewById(R.id.clear_search_btn);
        searchBoxLayout = (FlexboxLayout) findViewById(R.id.search_flebox_layout);
        relaSearch = (RelativeLayout) findViewById(R.id.rela_search_his);
        ll_max = (LinearLayout) findViewById(R.id.ll_max);
        ll_search_his = (LinearLayout) findViewById(R.id.ll_search_his);
        search_hint_list= (ListView) findViewById(R.id.search_hint_list);

        tvCencelBtn.setOnClickListener(this);
        clearSearchBtn.setOnClickListener(this);
        searchItems = new ArrayList<>();
        itemList=new ArrayList<>();
        dao = new SearchDao(this);

        // A term passed by the caller under "search_content" is prefilled, and the cursor is
        // placed after its last character so typing continues from the end.
        if (getIntent().getStringExtra("search_content") != null) {
            String searchContent=getIntent().getStringExtra("search_content");
            ediSearch.setText(searchContent);
            ediSearch.setSelection(searchContent.length());
        }


        //键盘弹起
        ediSearch.setFocusable(true);
        ediSearch.setFocusableInTouchMode(true);
        ediSearch.requestFocus();
        adapter=new SearchWordAdapter(this,itemList);
        search_hint_list.setAdapter(adapter);


        // The soft keyboard is toggled on a background timer 200 ms after setup, giving the
        // focused EditText time to be attached before the input method is asked to show.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    @Override
    protected void initData() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ediSearch.getWindowToken(), 0);//隐藏键盘

        //初始化查询数据
        quearItemAll();
    }

    /**
     * 防止操作延时的措施
     * 在输入框的TextWatcher的afterTextChanged中,
     * 首先移除之前队列中等待执行的eChanged,然后延迟一段时间后再执行eChanged
     */
    private Handler mHandler = new Handler();
    /**
     * Debounced task: afterTextChanged removes any pending copy and reposts it, so only the last
     * edit in a burst reaches the server. Typing "a" then "ab" within 350 ms sends a single
     * request for "ab".
     */
    private Runnable eChanged = new Runnable() {

        @Override
        public void run() {
            // The list is cleared in the response callback, and a response for a word that no
            // longer matches the input is ignored.
            String data = ediSearch.getText().toString().trim();
            startSearch(data);
        }
    };


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initListener() {
        ediSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Empty text shows a toast and returns
                // false so the key event is not consumed. Because the check is on the untrimmed
                // text, "  " passes and searchGoods receives the trimmed value "".
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (ediSearch.getText().toString().isEmpty()) {
                        CustomToast.makeText(SearchActivity.this, getResources().getText(R.string.input_not_is_null), Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager imm = (InputMethodManager) ediSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        searchGoods(ediSearch.getText().toString().trim());
                        return true;
                    }
                }
                return false;
            }
        });

        ediSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //如果输入框为空则不搜索
                if (s.toString().trim().isEmpty()&&s.length()==0) {
                    ll_search_his.setVisibility(View.VISIBLE);
                    search_hint_list.setVisibility(View.GONE);
                } else {
                    // No new request is scheduled while the activity is finishing, because its
                    // callback would update views that are being torn down.
                    if (!SearchActivity.this.isFinishing()) {
                        mHandler.removeCallbacks(eChanged);
                        mHandler.postDelayed(eChanged, 350);
                    }
                }
            }
        });

        search_hint_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // position indexes itemList directly, since that is the same list the adapter displays.
           String name=itemList.get(position);
                searchGoods(name);

            }
        });

        search_hint_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //键盘隐藏
                        InputMethodManager imm = (InputMethodManager) tvCencelBtn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Touching the suggestion list hides the keyboard so more of the list is
                        // visible.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        break;
                }


                // Returning false leaves the event unconsumed, so the list still scrolls and
                // delivers item clicks.
                return false;
            }
        });

    }

    //查询接口
    private void startSearch(String word) {

        // The original word is kept so the response can be matched against the current input even
        // after an empty word is substituted below.
        final String sentWord = word;
        if ("".equals(word)) {
            // An empty word is replaced with a fixed non-empty string before the request, while
            // sentWord stays "". The response is still accepted if the input is also empty after
            // trimming.
            word = "wetertgdfhytryr";
        }

        Map<String, String> params = new HashMap<>();
        params.put("word", word);

        OkHttpUtils.getInstance(this).post("http://api.store.example/app/category/goods/getwords", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String response) {

                // A response is dropped if the input changed after the request was sent, so an
                // older reply arriving late cannot overwrite suggestions for newer text. For
                // example, a reply for "ab" is ignored once the box holds "abc".
                if (!sentWord.equals(ediSearch.getText().toString().trim())) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String charset = jsonObject.getString("codeDesc");
                    // Only a "Success" codeDesc updates the views; any other value leaves both
                    // panels as they were.
                    if ("Success".equals(charset)) {
                        SearchWordBean searchword = new Gson().fromJson(response, SearchWordBean.class);
                        if (searchword != null) {
                            // A missing or empty result list falls back to showing the history
                            // panel instead of an empty suggestion list.
                            if (searchword.getData().getResult_list() != null&&searchword.getData().getResult_list().size()!=0) {
                                ll_search_his.setVisibility(View.GONE);
                                search_hint_list.setVisibility(View.VISIBLE);
                                // The shared list is cleared and refilled in place rather than
                                // replaced, because the adapter holds a reference to this exact
                                // list.
                                itemList.clear();
                                itemList.addAll(searchword.getData().getResult_list());
                                adapter.notifyDataSetChanged();
                            } else {
                                search_hint_list.setVisibility(View.GONE);
                                ll_search_his.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is handled like a network error: suggestions are hidden
                    // and history is shown.
                    e.printStackTrace();
                    search_hint_list.setVisibility(View.GONE);
                    ll_search_his.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                search_hint_list.setVisibility(View.GONE);
                ll_search_his.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * 初始化查询数据库数据
     */
    private void quearItemAll() {
        // The chip layout and the cached list are both cleared first, so repeated calls rebuild
        // the history without duplicating chips.
        searchBoxLayout.removeAllViews();
        searchItems.clear();
        searchItems.addAll(dao.queryAll());
        // The DAO's order is reversed, so the last row returned by queryAll becomes the first
        // chip.
        Collections.reverse(searchItems);
        if (searchItems.size() != 0) {
            ll_search_his.setVisibility(View.VISIBLE);
            for (SearchItemBean item : searchItems) {
                searchBoxLayout.addView(createNewFlexItemTextView(item));
            }
        } else {
            // With no stored history, the whole history section is hidden, including its clear
            // button.
            ll_search_his.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_search_cencel_btn:
                // The activity is finished first, and the keyboard is then hidden using the window
                // of the currently focused view.
                finish();
                InputMethodManager imm = (InputMethodManager) tvCencelBtn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.clear_search_btn:
                show();
                break;
        }
    }


    //进入搜索页，搜索商品,并将信息存入数据库中
    private void searchGoods(String name) {

        //数据库存入数据点
        SearchItemBean item = new SearchItemBean();
        item.setName(name);

        //检查数据库中是否有重复的数据，有则删除这个在添加进去
        for (int i = 0; i < dao.queryAll().size(); i++) {
            if (name.equals(dao.queryAll().get(i).getName())) {
                int delete = dao.delete(dao.queryAll().get(i).getId());
                Log.e("TAG", "执行删除操作：" + delete);
            }
        }

        //添加名字到数据库中
        dao.add(item);

        //键盘隐藏
        InputMethodManager imm = (InputMethodManager) ediSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //搜索商品
        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
        intent.putExtra("search_text", name);
        startActivity(intent);
        // The search page finishes after starting the results page, so going back from results
        // does not return here.
        finish();
    }

    /**
     * @param book 布局内容
     *             动态创建搜索历史的TextView
     */
    private TextView createNewFlexItemTextView(final SearchItemBean book) {
        TextView textview = new TextView(this);
        textview.setGravity(Gravity.CENTER);
        // The chip shows the trimmed name, but the click handler passes the untrimmed name to
        // SearchResultActivity.
        textview.setText(book.getName().trim());
        textview.setTextSize(14f);
        textview.setEllipsize(TextUtils.TruncateAt.END);
        // With a single line capped at 10 ems, a longer name is cut and ends with an ellipsis.
        textview.setMaxEms(10);
        textview.setSingleLine(true);
        textview.setTextColor(getResources().getColor(R.color.txt_color_444444));
        textview.setBackgroundResource(R.drawable.address_edit_btn_bg);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //键盘隐藏
                InputMethodManager imm = (InputMethodManager) tvCencelBtn.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                //另外启动一个Activity
                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("search_text", book.getName());
                Log.e("TAG", "传过去的参数：" + book.getName());
                startActivity(intent);
                finish();
            }
        });
        //让内容显示在TextView中间
        int paddingTopAndBottom = DensityUtil.dpToPixel(this, 5);
        int paddingLeftAndRight = DensityUtil.dpToPixel(this, 10);

        // Relative padding is used, so the 10 dp horizontal padding follows start and end in
        // right-to-left layouts.
        ViewCompat.setPaddingRelative(textview, paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);

        //设置TextView的所占大小
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                FlexboxLayout.LayoutParams.WRAP_CONTENT,
                FlexboxLayout.LayoutParams.WRAP_CONTENT);

        int margin = DensityUtil.dpToPixel(this, 6);
        int marginTop = DensityUtil.dpToPixel(this, 12);

        // Each chip gets 6 dp on both sides and 12 dp above, so wrapped rows of chips are spaced
        // vertically with no bottom margin.
        lp.setMargins(margin, marginTop, margin, 0);

        textview.setLayoutParams(lp);
        return textview;
    }


    private void show() {
        // Styling and listeners are applied only on the first call; later calls just show the same
        // dialog again.
        if (backDialog == null) {
            backDialog = new NormalDialog(this);
            backDialog.content("是否清空搜索历史？");
            backDialog.isTitleShow(false);
            backDialog.cornerRadius(5);
            backDialog.contentGravity(Gravity.CENTER);
            backDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            backDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            backDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            backDialog.btnTextSize(15.5f, 15.5f);
            backDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            backDialog.widthScale(0.85f);
            backDialog.setOnBtnClickL(
                    new OnBtnClickL() {//left btn click listener
                        @Override
                        public void onBtnClick() {
                            // The left button only dismisses the dialog, leaving history
                            // untouched.
                            backDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {//right btn click listener
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                            // Rows are deleted using the cached searchItems list, so the clear
                            // covers whatever quearItemAll last loaded.
                            if (searchItems.size() != 0) {
                                dao.deleteAll(searchItems);
                                searchBoxLayout.removeAllViews();
                                ll_search_his.setVisibility(View.GONE);
                            }
                        }
                    });
        }
        backDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dao != null) {
            // The DAO reference is dropped once the activity is destroyed.
            dao = null;
        }

    }

}
