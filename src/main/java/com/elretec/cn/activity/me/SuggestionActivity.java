/*
 * Runs a feedback form. Tapping the type row calls reason(), which fetches the types, adds each
 * item's value to reasonList, turns the list into reasonChoiceTxts and shows an action sheet.
 * Picking an item stores its text in say and its server id in id, using the same position in data.
 * getsuggest() needs both a type and non-blank text, then posts the type id and message and closes
 * the screen when the reply has code 0 and status_code 200. prepare() attaches a watcher that
 * keeps the character counter current and trims text past count characters.
 */
package com.elretec.cn.activity.me;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.bean.FankuiBean;
import com.elretec.cn.bean.Suggest;
import com.elretec.cn.bean.SuggestBwan;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestionActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout advicetype;
    private EditText opinion_ed;
    private TextView opinion_num;
    private TextView types;
    private Button oppin_btn;
    private String say;
    /**
     * Replaced by each type response. Its order matches reasonChoiceTxts, so a list position gives
     * the matching id.
     */
    private List<FankuiBean> data = new ArrayList<>();
    private String[] reasonChoiceTxts;
    /**
     * Each reason() call adds more values to this list without clearing it first.
     */
    private ArrayList<String> reasonList;
    private ActionSheetDialog reasonChoiceDialog;
    /**
     * Highest number of characters the watcher in prepare() allows in opinion_ed.
     */
    private int count = 200;
    /**
     * Added to the text length for the counter; it stays 0 in this code, so the counter equals the
     * length.
     */
    int x = 0;
    private DialogUtils dialogUtils;
    /**
     * Id of the chosen feedback type, sent as "type". It stays 0 until a choice is made, but
     * getsuggest() does not post before say is set.
     */
    private int id;
    private SuggestBwan suggestBwan;
    private LinearLayout back;
    private TextView title;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void initView() {
        title = (TextView)findViewById(R.id.title_name) ;
        title.setText("意见反馈");
        dialogUtils = new DialogUtils();
        opinion_ed = (EditText) findViewById(R.id.opinion_ed);
        opinion_num = (TextView) findViewById(R.id.opinion_num);
        advicetype = (LinearLayout) findViewById(R.id.advice_type);
        oppin_btn=(Button)findViewById(R.id.opinion_btn);
        oppin_btn.setOnClickListener(this);
        back=(LinearLayout)findViewById(R.id.title_back_btn);
        types = (TextView) findViewById(R.id.types);
        reasonList = new ArrayList<String>();
        back.setOnClickListener(this);
        advicetype.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Needs opinion_ed and opinion_num, which initView() assigns.
        prepare();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Sends a new GET on every tap of the type row, and the dialog opens only after the reply is
     * parsed. An error only dismisses the loading dialog.
     */
    public void reason() {
        Map<String, String> params = new HashMap<String, String>();
       OkHttpUtils.getInstance(this).get("http://api.shop.example//app/member/suggestion/type", params, new MyNetWorkCallback() {
           @Override
           public void onSuccess(String t) {
               Gson gson =new Gson();

               suggestBwan = gson.fromJson(t,SuggestBwan.class);

               data = suggestBwan.getData();
               for (int i=0;i<data.size();i++){
                    reasonList.add(data.get(i).getValue());
               }
               // The array is sized from data, which matches reasonList only when each value was
               // added to an empty list.
               reasonChoiceTxts = reasonList.toArray(new String[data.size()]);
               showReasonChoiceDialog();
           }

           @Override
           public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();
           }

       });


    }


    /**
     * On the first call the dialog is created with the array as it is at that moment and shown.
     * Later calls only show it again, so it keeps that first set of items.
     */
    private void showReasonChoiceDialog() {
        if(reasonChoiceDialog == null) {
            reasonChoiceDialog = new ActionSheetDialog(this, reasonChoiceTxts, null);
            reasonChoiceDialog.title("选择意见类型").titleTextSize_SP(14.5f).show();
            reasonChoiceDialog.cancelText(getResources().getColor(R.color.goods_details_name_color));
            reasonChoiceDialog.itemTextColor(getResources().getColor(R.color.goods_details_name_color));
            reasonChoiceDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {

                    types.setText(reasonChoiceTxts[position]);
                    say=reasonChoiceTxts[position];
                    // Uses the same position in data, so the stored id belongs to the label that
                    // was tapped.
                    SuggestionActivity.this.id=data.get(position).getId();

                    reasonChoiceDialog.dismiss();
                }
            });
        } else {
            reasonChoiceDialog.show();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.advice_type:
                reason();
                break;                
            case R.id.opinion_btn:
                getsuggest();
                break;
            case R.id.title_back_btn:
                hideInput(back);
                finish();
                break;
        }
    }

    /**
     * Checks the type before the text, so with both missing only the type prompt appears. The text
     * is trimmed, so input of only spaces counts as empty.
     */
    public void getsuggest() {

        String options = opinion_ed.getText().toString().trim();

        if (StringUtils.isEmpty(say )) {

            CustomToast.makeText(this, getResources().getText(R.string.suggets_type), Toast.LENGTH_SHORT).show();

        } else if (StringUtils.isEmpty(options)) {
            CustomToast.makeText(this, getResources().getText(R.string.syggest), Toast.LENGTH_SHORT).show();
        } else {
            dialogUtils.showDialog(this);
            Map<String, String> params = new HashMap<String, String>();
            // The int id is turned into a string by concatenation; for example, 3 becomes "3".
            params.put("type", +id+"");
            params.put("message",options);

            OkHttpUtils.getInstance(this).post("http://api.shop.example//app/member/suggestion", params,new MyNetWorkCallback() {
                @Override
                public void onSuccess(String t) {
                    dialogUtils.dismissDialog();
                    Gson gson = new Gson();
                    Suggest suggest = gson.fromJson(t, Suggest.class);
                    // Only a reply with both code 0 and status_code 200 closes the screen. Any
                    // other reply only removes the loading dialog and leaves the form as it is.
                    if (suggest.getCode() == 0 && suggest.getStatus_code() == 200) {
                        hideInput(oppin_btn);
                        CustomToast.makeText(SuggestionActivity.this, "反馈成功", Toast.LENGTH_SHORT).show();
                        finish();


                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    dialogUtils.dismissDialog();
                }


            });


        }
    }
    /**
     * Every edit runs afterTextChanged. onTextChanged saves the new text in temp first, so
     * afterTextChanged can compare its length against count.
     */
    public void prepare() {
        opinion_ed.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void afterTextChanged(Editable arg0) {
                int currentNum = opinion_ed.getText().toString().length();

                int number = x + currentNum;

                // Shows x plus the current length; for example, 57 typed characters show "57".
                opinion_num.setText(number + "");
                selectionStart = opinion_ed.getSelectionStart();
                selectionEnd = opinion_ed.getSelectionEnd();
                // trim the input back to the character limit
                if (temp.length() > count) {
                    // With a collapsed cursor after the newly typed character, this removes the
                    // one character just before the cursor. The text is then set again so the edit
                    // box shows the trimmed value.
                    arg0.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    opinion_ed.setText(arg0);
                    opinion_ed.setSelection(tempSelection);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                temp = arg0;
            }

        });
    }
    /**
     * Hides the soft keyboard using the given view's window token; it is called before finishing
     * so the keyboard closes with the screen.
     */
    private void hideInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
