/*
 * Shows the user's saved shipping addresses, first from a cached copy and then from the server
 * each time the screen resumes. Requests to list, set a default and delete all go through
 * AddressApi with one shared Handler. The Handler reads the "status" and "op" values of each
 * reply: a fetched list is drawn, and a successful update or delete triggers a fresh load. When
 * opened with the "selectAddress" extra set to true, tapping a row asks for confirmation and
 * returns that entry to the caller with result code 200. If a loaded list has no entry whose
 * default_type is "1", the first entry is sent to the server as the default.
 */
package com.elretec.cn.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.swipe.util.Attributes;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.adapter.me.AddressListAdapter;
import com.elretec.cn.api.AddressApi;
import com.elretec.cn.entity.address.UpdateAddressRequestModel;
import com.elretec.cn.entity.address.UserAddressListEntity;
import com.elretec.cn.entity.address.UserAddressListModel;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.CustomToast;

public class AddressMangerActivity extends BaseActivity implements View.OnClickListener,
        AddressListAdapter.AddressListUpdateListener {

    /**
     * Kept so the confirmation dialog built in the item-click listener has a Context.
     */
    private Context mContext = this;
    private View backBtn;
    private View addAddressBtn;
    private View dataNullView;
    private View listDataView;
    private ListView mListView;
    private AddressListAdapter mAdapter;
    /**
     * The list currently on screen; the item-click listener reads the chosen entry from it by
     * position.
     */
    private UserAddressListModel userAddressListModel;
    /**
     * Created when the activity is constructed, so replies are handled on the main thread, where
     * setData can change views.
     */
    private MyHandler myHandler = new MyHandler();
    private boolean isSelectAddress = false; //标记是否为选择地址
    /**
     * Starts true and is set to false once any loaded list holds an entry with default_type "1".
     * Nothing sets it back to true, so later loads in this instance do not pick a default
     * automatically.
     */
    private boolean flg = true;
    /**
     * Static, so it is shared by every instance; this class only ever sets it to true, here and in
     * onResume.
     */
    public static boolean isStart=false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_manger;
    }

    @Override
    protected void initView() {
        isStart=true;
        // The extras are read only when the intent carries any, and a missing key means normal
        // management mode.
        if (getIntent().getExtras()!=null){
            isSelectAddress = getIntent().getExtras().getBoolean("selectAddress",false);
        }
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        dataNullView = findViewById(R.id.address_list_data_null_view);
        listDataView = findViewById(R.id.address_list_layout);
        mListView = (ListView) findViewById(R.id.address_manger_list);
        addAddressBtn = findViewById(R.id.address_manger_add_address_btn);
        addAddressBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {
        // The cached list is drawn at once so the screen is not empty while the request runs; with
        // no cache, a waiting toast is shown instead.
        String cache = "user_address_list";
        userAddressListModel = (UserAddressListModel) CacheUtils.getAsObject(cache);
        if (userAddressListModel != null) {
            setData(userAddressListModel);
        } else {
            CustomToast.makeText(AddressMangerActivity.this,
                    getResources().getString(R.string.please_wait_load_data), Toast.LENGTH_LONG).show();
        }
        // The server fetch is always sent, even when the cache was drawn, and its reply reaches
        // myHandler with op "getAddressList".
        AddressApi.getAddressApi(this).getUserAddressList(myHandler, true);
    }

    /**
     * 更改默认地址
     *
     * @param defaultAddress
     */
    @Override
    public void setDefaultAddress(UserAddressListEntity defaultAddress, boolean isSetDefault) {
        // Sends nothing when isSetDefault is false. Otherwise every field of the entry is copied
        // into a new request with is_default "1". Integer.parseInt throws NumberFormatException if
        // region_id is not plain decimal text. A successful update makes the handler reload the
        // list.
        if (isSetDefault) {
            UpdateAddressRequestModel requestModel = new UpdateAddressRequestModel();
            requestModel.setAddress(defaultAddress.getAddress());
            requestModel.setRegion_name(defaultAddress.getRegion_name());
            requestModel.setConsignee(defaultAddress.getConsignee());
            requestModel.setIs_default("1");
            requestModel.setPhone_mob(defaultAddress.getPhone_mob());
            requestModel.setRegion_id(Integer.parseInt(defaultAddress.getRegion_id()));
            requestModel.setPhone_tel(defaultAddress.getPhone_tel());
            requestModel.setZipcode(defaultAddress.getZipcode());
            AddressApi.getAddressApi(this).updateUserAddress(myHandler, requestModel, defaultAddress.getAddr_id());
        }
    }

    /**
     * 删除地址
     *
     * @param addressListEntity
     */
    @Override
    public void deleteAddress(UserAddressListEntity addressListEntity) {
        // Only the address id is sent; a successful reply makes the handler reload the list.
        AddressApi.getAddressApi(this).deleteAddress(myHandler, addressListEntity.getAddr_id());
    }

    @Override
    public void onClick(View v) {
        // The editor is opened in "new" mode; when it closes, onResume reloads the list.
        if (v.getId() == R.id.address_manger_add_address_btn) {//新建地址
            Intent intent = new Intent(AddressMangerActivity.this, EditOrAddAddressActivite.class);
            intent.putExtra("editOrNew", "new");
            startActivity(intent);
        } else if (v.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStart=true;
        // Runs on every resume, including the return from the address editor, so the list matches
        // the server after an edit.
        loadData();
    }

    /**
     * A null model or an empty data list shows the empty view and hides the list. Example: three
     * entries with default_type "0", "0", "0" leave flg true, so entry 0 is sent as the default,
     * and the success reply starts another load.
     */
    private void setData(UserAddressListModel userAddressListModel) {
        this.userAddressListModel = userAddressListModel;
        if (this.userAddressListModel != null && this.userAddressListModel.getData().size() > 0) {
            for (int i = 0; i < userAddressListModel.getData().size(); i++) {
                if (userAddressListModel.getData().get(i).getDefault_type().equals("1")) {
                    flg = false;
                }
            }
            if (flg) {
                setDefaultAddresss(userAddressListModel.getData().get(0));
            }

            dataNullView.setVisibility(View.GONE);
            listDataView.setVisibility(View.VISIBLE);
            // A new adapter is built on every call, so the rows always come from the model just
            // stored in the field.
            mAdapter = new AddressListAdapter(AddressMangerActivity.this,
                    this.userAddressListModel, this, isSelectAddress);
            mListView.setAdapter(mAdapter);
            mAdapter.setMode(Attributes.Mode.Single);
            // Row taps are handled only in select mode.
            if (isSelectAddress) {
                mListView.setOnItemClickListener(new AddressListOnItemClickListener());
            }
        } else {
            dataNullView.setVisibility(View.VISIBLE);
            listDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the same request as setDefaultAddress with isSetDefault true, but takes no flag.
     * setData uses it when no entry is marked as the default.
     */
    private void setDefaultAddresss(UserAddressListEntity defaultAddress) {
        UpdateAddressRequestModel requestModel = new UpdateAddressRequestModel();
        requestModel.setAddress(defaultAddress.getAddress());
        requestModel.setRegion_name(defaultAddress.getRegion_name());
        requestModel.setConsignee(defaultAddress.getConsignee());
        requestModel.setIs_default("1");
        requestModel.setPhone_mob(defaultAddress.getPhone_mob());
        requestModel.setRegion_id(Integer.parseInt(defaultAddress.getRegion_id()));
        requestModel.setPhone_tel(defaultAddress.getPhone_tel());
        requestModel.setZipcode(defaultAddress.getZipcode());
        AddressApi.getAddressApi(this).updateUserAddress(myHandler, requestModel, defaultAddress.getAddr_id());
    }

    /**
     * A successful list reply is drawn, and a successful update or delete starts a reload. On
     * failure, each op shows its own error toast. An "LoginExpired" op opens the login screen for
     * a result with request code 1.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            if (status.equals("SUCCESS")) {
                if (op.equals("getAddressList")) {
                    setData((UserAddressListModel) msg.getData().getSerializable("userAddressListModel"));
                } else if (op.equals("updateUserAddress")) {
                    loadData();
                } else if (op.equals("deleteAddress")) {
                    loadData();
                }

            } else {
                if (op.equals("updateUserAddress")) {
                    CustomToast.makeText(AddressMangerActivity.this, getResources().getString(R.string.update_user_address_list_data_error), Toast.LENGTH_SHORT).show();
                } else if (op.equals("getAddressList")) {
                    CustomToast.makeText(AddressMangerActivity.this, getResources().getString(R.string.load_user_address_list_data_error), Toast.LENGTH_SHORT).show();
                } else if (op.equals("deleteAddress")) {
                    CustomToast.makeText(AddressMangerActivity.this, getResources().getString(R.string.delete_address_fail), Toast.LENGTH_SHORT).show();
                }else if(op.equals("LoginExpired")){
                    CustomToast.makeText(AddressMangerActivity.this, "登录已经过期，请重新登录", Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(AddressMangerActivity.this,AccLoginActivity.class);
                    Bundle bundle=new Bundle();
                    intent.putExtras(bundle);
                    startActivityForResult(intent,1);
                }
            }
        }
    }

    /**
     * position indexes the list held in userAddressListModel, which is the same model the adapter
     * was built from in setData.
     */
    private class AddressListOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

            final NormalDialog backDialog = new NormalDialog(mContext);
            backDialog.content("确定使用该地址？");
            backDialog.isTitleShow(false);
            backDialog.cornerRadius(5.0f);
            backDialog.contentGravity(Gravity.CENTER);
            backDialog.bgColor(mContext.getResources().getColor(R.color.lmz_bg));
            backDialog.dividerColor(mContext.getResources().getColor(R.color.line_color_2));
            backDialog.contentTextColor(mContext.getResources().getColor(R.color.goods_details_name_color));
            backDialog.btnTextSize(15.5f, 15.5f);
            backDialog.btnTextColor(Color.parseColor("#333333"),
                    Color.parseColor("#B3272D"));
            backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            backDialog.widthScale(0.85f);
            // The first button only closes the dialog. The second puts the chosen entry under
            // "addressData", sets result code 200 and finishes.
            backDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    backDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    backDialog.dismiss();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("addressData", userAddressListModel.getData().get(position));
                    intent.putExtras(bundle);
                    setResult(200, intent);
                    finish();
                }
            });
            backDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In select mode, the back key sets result code 200 with no data. The key is then passed
        // on to the default handling in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSelectAddress) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            setResult(200);
        }
        return super.onKeyDown(keyCode, event);
    }
}
