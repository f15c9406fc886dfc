/*
 * Lets the user create a new delivery address or edit an existing one and sends it to the server
 * through AddressApi. initView reads the intent extras "editOrNew", "newAddressReturn" and
 * "addressListEntity" and fills the form from that entity. loadData gets the region tree from the
 * cache or requests it, and the region picker only opens once that tree is present. Picks made in
 * SelectCityDialog set the county, city and district names and ids. checkData validates the form,
 * and submitAddressInfo then builds a create or update request. AddressApi replies arrive in
 * MyHandler as Messages whose Bundle carries "status" and "op"; the handler shows the outcome and
 * closes the screen.
 */
package com.elretec.cn.activity.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.api.AddressApi;
import com.elretec.cn.contacts.Contacts;
import com.elretec.cn.customviews.SelectCityDialog;
import com.elretec.cn.entity.address.AddUserAddressDataModel;
import com.elretec.cn.entity.address.AddressDataModel;
import com.elretec.cn.entity.address.UpdateAddressRequestModel;
import com.elretec.cn.entity.address.UserAddressListEntity;
import com.elretec.cn.utils.CacheUtils;
import com.elretec.cn.utils.CustomToast;

/**
 * 地址编辑和添加
 */
public class EditOrAddAddressActivite extends BaseActivity implements View.OnClickListener {

    private View backBtn;
    private EditText name;
    private EditText phoneNumber;
    private EditText detailsAddress;
    private TextView title;

    // 添加省市信息的对象
    private SelectCityDialog cityDialog;
    /**
     * Region names are set only by the picker callbacks, so for an edited address they stay ""
     * until the user picks again; checkData tests them only when regionId is 0.
     */
    private String county = "";
    private String city = "";
    private String district = "";
    private TextView editAddressRegion;
    /**
     * Ids of the chosen province, city and district. setDefultData fills them from the entity's
     * region when they are positive, and the submit code sends the most specific one that is
     * non-zero.
     */
    private int countyId;
    private int cityId;
    private int districtId;
    private View confirmBtn;
    private TextView submitBtn;
    /**
     * Set to true only when the "editOrNew" extra is "new"; a missing or other value leaves it
     * false, and the screen then behaves as an edit.
     */
    private boolean isNewAddress = false;

    /**
     * The region tree that the picker needs; it stays null until the cache or a getArea reply
     * supplies it.
     */
    private AddressDataModel addressDataModel;
    private MyHandler myHandler;
    /**
     * The address being edited, or null when creating one; the picker callbacks overwrite its
     * region_name as the user chooses regions.
     */
    private UserAddressListEntity addressListEntity;
    // 判断是底部跳进来填写地址
    private boolean newAddressReturn = false;

    /**
     * Built on the first showBackDialog call and reused after that.
     */
    private NormalDialog backDialog;


    /**
     * Parsed from the entity's region_id; when non-zero, checkData skips the region and
     * detailed-address checks because the stored address already has a region.
     */
    private int regionId = 0;

    public EditOrAddAddressActivite() {
        // Handler() binds to the Looper of the constructing thread, the main thread for an
        // activity, so handleMessage can update views directly.
        myHandler = new MyHandler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_or_add_address;
    }

    @Override
    protected void initView() {
        String editOrNew = getIntent().getStringExtra("editOrNew");
        // When true, a created address is sent with is_default 1, setTitle uses the "create"
        // texts, and result code 100 is set on success.
        newAddressReturn = getIntent().getExtras().getBoolean("newAddressReturn", false);
        addressListEntity = (UserAddressListEntity) getIntent().getSerializableExtra("addressListEntity");

        // Only "new" and "edit" are recognised; any other value keeps the default false.
        if (editOrNew != null && !editOrNew.equals("")) {
            if (editOrNew.equals("new")) {
                isNewAddress = true;
            } else if (editOrNew.equals("edit")) {
                isNewAddress = false;
            }
        }
        name = (EditText) findViewById(R.id.edit_address_name);
        phoneNumber = (EditText) findViewById(R.id.edit_address_phone_number);
        detailsAddress = (EditText) findViewById(R.id.edit_address_details);
        phoneNumber = (EditText) findViewById(R.id.edit_address_phone_number);
        backBtn = findViewById(R.id.edit_address_back_btn);
        backBtn.setOnClickListener(this);
        title = (TextView) findViewById(R.id.edit_address_title);
        editAddressRegion = (TextView) findViewById(R.id.edit_address_region);
        editAddressRegion.setOnClickListener(this);
        submitBtn = (TextView) findViewById(R.id.edit_address_submit_btn);
        confirmBtn = (View) findViewById(R.id.edit_address_confirm_btn);
        confirmBtn.setOnClickListener(this);
        // These must run after the views are found and the extras are read, because both use the
        // fields and flags set above.
        setTitle();
        setDefultData();
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initListener() {

    }

    private void setDefultData() {
        // Copies only the non-null, non-empty entity fields into the form, so blank server values
        // leave the hints visible.
        if (addressListEntity != null) {
            if (addressListEntity.getConsignee() != null && !addressListEntity.getConsignee().equals("")) {
                name.setText(addressListEntity.getConsignee());
            }
            if (addressListEntity.getPhone_mob() != null && !addressListEntity.getPhone_mob().equals("")) {
                phoneNumber.setText(addressListEntity.getPhone_mob());
            }
            if (addressListEntity.getAddress() != null && !addressListEntity.getAddress().equals("")) {
                detailsAddress.setText(addressListEntity.getAddress());
            }
            if (addressListEntity.getRegion_name() != null && !addressListEntity.getRegion_name().equals("")) {
                editAddressRegion.setText(addressListEntity.getRegion_name());
            }
            if (addressListEntity.getRegion_id() != null && !addressListEntity.getRegion_id().equals("")) {
                // For example, region_id "25" gives regionId 25; a non-numeric string would make
                // parseInt throw NumberFormatException.
                regionId = Integer.parseInt(addressListEntity.getRegion_id());
            }

            // 设置默认的地址ID
            if (addressListEntity.getRegion() != null) {
                // Only positive ids are taken, so a zero level keeps the field at 0 and the submit
                // code falls through to the next level.
                if (addressListEntity.getRegion().getArea() > 0) {
                    districtId = addressListEntity.getRegion().getArea();
                }
                if (addressListEntity.getRegion().getCity() > 0) {
                    cityId = addressListEntity.getRegion().getCity();
                }
                if (addressListEntity.getRegion().getProvince() > 0) {
                    countyId = addressListEntity.getRegion().getProvince();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_address_region) {
            // 选择地址
            if (addressDataModel != null) {
                showAddressWindow();
            } else {
                CustomToast.makeText(this, getResources().getString(R.string.load_data_a), Toast.LENGTH_LONG).show();
            }
        } else if (v.getId() == R.id.edit_address_confirm_btn) {
            // 检查地址信息是否合格
            checkData();
        } else if (v.getId() == R.id.edit_address_back_btn) {
            backCheckDataisNull();
        }

    }

    private void setTitle() {
        // newAddressReturn forces the "create" title and button text whatever isNewAddress says.
        if (newAddressReturn) {
            submitBtn.setText(getResources().getString(R.string.save_address));
            title.setText(getResources().getString(R.string.create_address));
        } else {
            if (isNewAddress) {
                submitBtn.setText(getResources().getString(R.string.save_address));
                title.setText(getResources().getString(R.string.create_address));
            } else {
                submitBtn.setText(getResources().getString(R.string.cfm_update_address));
                title.setText(getResources().getString(R.string.update_address));
            }
        }
    }

    @Override
    protected void loadData() {
        // The tree is cached under "address_area_data"; the request is made only on a cache miss,
        // and its reply sets addressDataModel in MyHandler.
        addressDataModel = (AddressDataModel) CacheUtils.getAsObject("address_area_data");
        if (addressDataModel == null) {
            AddressApi.getAddressApi(this).getArea(myHandler);
        }
    }

    /**
     * 检查信息是否完整
     */
    private void checkData() {
        // Checks run in order and the first failure shows a toast and stops: name, phone present,
        // phone accepted by Contacts.isMobileNO, and then the region and detail checks.
        if (name.getText().length() == 0) {
            CustomToast.makeText(this, "姓名不能为空", Toast.LENGTH_LONG).show();
        } else if (phoneNumber.getText().length() == 0) {
            CustomToast.makeText(this, "手机号不能为空", Toast.LENGTH_LONG).show();
        } else if (!Contacts.isMobileNO(phoneNumber.getText().toString())) {
            CustomToast.makeText(this, getResources().getText(R.string.error_address), Toast.LENGTH_SHORT).show();
        } else {
            // A regionId of 0 means no stored region, so all three levels and the detailed address
            // must be filled. Otherwise the address is submitted without checking those fields.
            if (regionId == 0) {
                if (county.equals("")) {
                    CustomToast.makeText(this, "省份不能为空", Toast.LENGTH_LONG).show();
                } else if (city.equals("")) {
                    CustomToast.makeText(this, "城市不能为空", Toast.LENGTH_LONG).show();
                } else if (district.equals("")) {
                    CustomToast.makeText(this, "区县不能为空", Toast.LENGTH_LONG).show();
                } else if (detailsAddress.getText().length() == 0) {
                    CustomToast.makeText(this, "详细地址不能为空", Toast.LENGTH_LONG).show();
                } else {
                    submitAddressInfo();
                }
            }else {
                submitAddressInfo();
            }
        }

    }

    /**
     * 提交添加地址的信息
     */
    private void submitAddressInfo() {
        // Builds the create payload from the current form text; the update branch below uses its
        // own request model.
        AddUserAddressDataModel addUserAddressDataModel = new AddUserAddressDataModel();
        addUserAddressDataModel.setAddress(detailsAddress.getText().toString());
        addUserAddressDataModel.setPhone_mob(phoneNumber.getText().toString());
        addUserAddressDataModel.setConsignee(name.getText().toString());

        // Sends the most specific id that is set. For example, with districtId 0, cityId 5 and
        // countyId 2, region_id becomes "5".
        if (districtId > 0) {
            addUserAddressDataModel.setRegion_id(String.valueOf(districtId));
        } else if (cityId > 0) {
            addUserAddressDataModel.setRegion_id(String.valueOf(cityId));
        } else if (countyId > 0) {
            addUserAddressDataModel.setRegion_id(String.valueOf(countyId));
        }

        // An address created through the newAddressReturn path is marked default (1); any other
        // address is marked 0.
        if (newAddressReturn) {
            addUserAddressDataModel.setIs_default(1);
        } else {
            addUserAddressDataModel.setIs_default(0);
        }
        // Joins the names with spaces, for example "A B C". Unpicked levels stay "", which gives
        // extra spaces.
        addUserAddressDataModel.setRegion_name(county + " " + city + " " + district);


        if (isNewAddress) {
            AddressApi.getAddressApi(this).addUserAddress(myHandler, addUserAddressDataModel);
        } else {
            // An update reuses the entity's zipcode and region_name; the picker callbacks keep
            // region_name in step with the user's choices.
            UpdateAddressRequestModel requestModel = new UpdateAddressRequestModel();
            requestModel.setZipcode(addressListEntity.getZipcode());
            requestModel.setPhone_mob(phoneNumber.getText().toString());
            // Sends "1" if the screen came through newAddressReturn or the address was already the
            // default, so an edit does not clear the default flag.
            requestModel.setIs_default(newAddressReturn || "1".equals(addressListEntity.getDefault_type()) ? "1" : "0");
            requestModel.setAddress(detailsAddress.getText().toString());
            requestModel.setRegion_name(addressListEntity.getRegion_name());
            requestModel.setConsignee(name.getText().toString());
            if (districtId > 0) {
                requestModel.setRegion_id(districtId);
            } else if (cityId > 0) {
                requestModel.setRegion_id(cityId);
            } else if (countyId > 0) {
                requestModel.setRegion_id(countyId);
            } else if (regionId > 0) {
                requestModel.setRegion_id(regionId);
            }
            // addr_id names the record that the server updates.
            AddressApi.getAddressApi(this).updateUserAddress(myHandler, requestModel, addressListEntity.getAddr_id());
        }
    }

    /**
     * Routes AddressApi replies by the Bundle's "status" and "op". "SUCCESS" handles getArea,
     * updateUserAddress and createUserAddress; any other status shows a failure toast for that op
     * or, for LoginExpired, opens the login screen.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");

            if (status.equals("SUCCESS")) {
                if (op.equals("getArea")) {
                    // Storing the tree lets the next tap on the region field open the picker.
                    addressDataModel = (AddressDataModel) msg.getData().getSerializable("addressDataModel");
                } else if (op.equals("updateUserAddress")) {
                    // Hides the keyboard of the focused view before the screen closes.
                    InputMethodManager imm = (InputMethodManager) submitBtn.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    CustomToast.makeText(EditOrAddAddressActivite.this, getResources().getString(R.string.create_user_address_success), Toast.LENGTH_SHORT).show();
                    CustomToast.makeText(EditOrAddAddressActivite.this, getResources().getString(R.string.update_address_success), Toast.LENGTH_SHORT).show();
                    finish();
                }

                if (op.equals("createUserAddress")) {
                    InputMethodManager imm = (InputMethodManager) submitBtn.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    CustomToast.makeText(EditOrAddAddressActivite.this, getResources().getString(R.string.create_user_address_success), Toast.LENGTH_SHORT).show();
                    // Result 100 tells a caller that used the newAddressReturn path that a new
                    // default address exists; otherwise the screen just closes.
                    if (newAddressReturn) {
                        setResult(100);
                        finish();
                    } else {
                        finish();
                    }
                }
            } else {
                if (op.equals("updateUserAddress")) {
                    CustomToast.makeText(EditOrAddAddressActivite.this, getResources().getString(R.string.update_address_fail), Toast.LENGTH_SHORT).show();

                } else if (op.equals("createUserAddress")) {
                    CustomToast.makeText(EditOrAddAddressActivite.this, getResources().getString(R.string.create_user_address_fail), Toast.LENGTH_SHORT).show();
                } else if (op.equals("getArea")) {
                    CustomToast.makeText(EditOrAddAddressActivite.this, getResources().getString(R.string.load_data_fail), Toast.LENGTH_SHORT).show();
                } else if (op.equals("LoginExpired")) {
                    CustomToast.makeText(EditOrAddAddressActivite.this, "登录已经过期，请重新登录", Toast.LENGTH_SHORT).show();
                    // Opens the login screen for a result with request code 1; the bundle it
                    // passes is empty.
                    Intent intent = new Intent(EditOrAddAddressActivite.this, AccLoginActivity.class);

                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    private void backCheckDataisNull() {
        // The keyboard is closed first on every back path, including the direct finish.
        closeKeyboard();
        // On a new-address screen with every field still empty, the screen sets result 404 and
        // closes. Any input brings up the confirm dialog instead. An edit screen closes at once
        // without asking.
        if (isNewAddress) {

            if (name.getText().length() == 0 && phoneNumber.getText().length() == 0 && county.equals("") && city.equals("") && detailsAddress.getText().length() == 0 && district.equals("")) {
                InputMethodManager imm = (InputMethodManager) submitBtn.getContext().getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                setResult(404);
                finish();
            } else {
                showBackDialog();
            }
        } else {
            finish();
        }
    }

    /**
     * 显示未保存退出确认对话框
     * */
    private void showBackDialog() {
        // The dialog is configured only on first use; later calls just show it again.
        if (backDialog == null) {
            backDialog = new NormalDialog(this);
            backDialog.content("数据还未保存，是否退出");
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
            // The first button only dismisses the dialog and the user stays on the form; the
            // second dismisses it and closes the screen, dropping the unsaved input.
            backDialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    backDialog.dismiss();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    backDialog.dismiss();
                    finish();
                }
            });
        }

        backDialog.show();
    }

    /**
     * 选择省份地址的Window
     */
    private void showAddressWindow() {
        // Hides the keyboard so it does not cover the picker shown at the bottom of the screen.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im != null) {
            im.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        // The dialog keeps the tree it was built with, but the listener is set again on each open.
        if (cityDialog == null) {
            cityDialog = new SelectCityDialog(this, addressDataModel);
        }
        cityDialog.setCitySelectListener(new SelectCityDialog.CitySelectListener() {
            @Override
            public void selectCounty(String county, int countyId) {
                // The callbacks fire level by level. Each one stores the name and id, updates the
                // label and, when editing, keeps the entity's region_name in step for the update
                // request.
                EditOrAddAddressActivite.this.county = county;
                EditOrAddAddressActivite.this.countyId = countyId;
                if (addressListEntity != null) {
                    addressListEntity.setRegion_name(county);
                }
                editAddressRegion.setText(EditOrAddAddressActivite.this.county);
            }

            @Override
            public void selectCity(String city, int cityId) {
                EditOrAddAddressActivite.this.city = city;
                EditOrAddAddressActivite.this.cityId = cityId;
                if (addressListEntity != null) {
                    addressListEntity.setRegion_name(county + " " + city);
                }
                editAddressRegion.setText(EditOrAddAddressActivite.this.county + " " + EditOrAddAddressActivite.this.city);
            }

            @Override
            public void selectDistrict(String district, int districtId) {


                EditOrAddAddressActivite.this.district = district;
                EditOrAddAddressActivite.this.districtId = districtId;
                if (addressListEntity != null) {
                    // The full label is built from the dialog's current county and city, not from
                    // the fields, together with the new district.
                    addressListEntity.setRegion_name(cityDialog.getCounty() + " " + cityDialog.getCitys() + " " + EditOrAddAddressActivite.this.district);
                }
                editAddressRegion.setText(cityDialog.getCounty() + " " + cityDialog.getCitys() + " " + EditOrAddAddressActivite.this.district);
            }
        });
        cityDialog.showAtLocation(editAddressRegion, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same unsaved-data check as the on-screen back
        // button.
        if (keyCode == event.KEYCODE_BACK) {
            backCheckDataisNull();
        }
        return false;
    }

    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        //关闭软键盘
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses the back button's window token to hide the keyboard for this window.
        inputMethodManager.hideSoftInputFromWindow(backBtn.getWindowToken(), 0);
    }
}
