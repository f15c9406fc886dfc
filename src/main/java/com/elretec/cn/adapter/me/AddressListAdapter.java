/*
 * Shows the user's addresses as swipeable rows and turns taps into callbacks on
 * AddressListUpdateListener; the adapter itself only reports saves and deletes. selectStatusList
 * runs parallel to the model's data, one flag per address, and decides which row's default
 * checkbox is checked. Setting a default goes through a confirm dialog; on confirm it keeps
 * exactly one flag true and redraws the list. Deleting goes through a separate confirm dialog,
 * reached from either the delete button or the trash icon a swipe reveals. In address-picking mode
 * the default checkbox is hidden and swipes close as soon as they open.
 */
package com.elretec.cn.adapter.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.me.EditOrAddAddressActivite;
import com.elretec.cn.entity.address.UserAddressListEntity;
import com.elretec.cn.entity.address.UserAddressListModel;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private UserAddressListModel userAddressListModel;
    /**
     * Built only in the constructor, so it stays index-aligned with the model's data only while
     * that list keeps its size and order.
     */
    private List<Boolean> selectStatusList = new ArrayList<Boolean>();
    /**
     * When true, the default checkbox is hidden and swipe rows cannot stay open.
     */
    private boolean isSelectAddress = false;
    private AddressListUpdateListener addressListUpdateListener;
    /**
     * Shared default-address confirm dialog, reused across rows only while it is showing.
     */
    private NormalDialog backDialog;
    public AddressListAdapter(Context context, UserAddressListModel model, AddressListUpdateListener listener,boolean isSelectAddress) {
        this.mContext = context;
        this.isSelectAddress = isSelectAddress;
        userAddressListModel = model;
        addressListUpdateListener = listener;
        // Only the exact string 1 in default_type marks a default; every other value starts
        // unchecked.
        for(int i = 0;i< model.getData().size();i++){
            if(model.getData().get(i).getDefault_type().equals("1"))
                selectStatusList.add(true);
            else
                selectStatusList.add(false);
        }
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe container id.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.address_list_item, null);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {

        SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));

        TextView name = (TextView) convertView.findViewById(R.id.address_list_item_name);
        name.setText(userAddressListModel.getData().get(position).getConsignee());

        TextView phoneNumber = (TextView) convertView.findViewById(R.id.address_list_item_phone_number);
        phoneNumber.setText(userAddressListModel.getData().get(position).getPhone_mob());

        TextView address = (TextView) convertView.findViewById(R.id.address_list_item_address);
        // Region name and street address are joined with one space.
        address.setText(userAddressListModel.getData().get(position).getRegion_name() + " " + userAddressListModel.getData().get(position).getAddress());

        final CheckBox setDefaultAddress = (CheckBox) convertView.findViewById(R.id.address_list_item_setting_default_btn);
        if(!isSelectAddress)
            setDefaultAddress.setVisibility(View.VISIBLE);
        else
            setDefaultAddress.setVisibility(View.GONE);

        // The listener is attached before the checked state is synced below. A recycled box that
        // changes state there therefore runs this code with the new position, and unchecking it
        // reports setDefaultAddress(item, false).
        setDefaultAddress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A default row cannot be unchecked by tapping: the box is forced back on and
                // nothing is reported.
                if(selectStatusList.get(position))
                    setDefaultAddress.setChecked(true);
                else{
                    if (isChecked) {
                        // The confirm dialog is built anew whenever none is open, so it carries
                        // the position and checkbox of the row just checked.
                        if(backDialog == null || !backDialog.isShowing()){
                            backDialog = new NormalDialog(mContext);
                            backDialog.content("是否设置为默认地址？");
                            backDialog.isTitleShow(false);
                            backDialog.cornerRadius(5);
                            backDialog.contentGravity(Gravity.CENTER);
                            backDialog.bgColor(mContext.getResources().getColor(R.color.lmz_bg));
                            backDialog.dividerColor(mContext.getResources().getColor(R.color.line_color_2));
                            backDialog.contentTextColor(mContext.getResources().getColor(R.color.goods_details_name_color));
                            backDialog.btnTextSize(15.5f, 15.5f);
                            backDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
                            backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
                            backDialog.widthScale(0.85f);
                            backDialog.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    // Cancel unchecks the box, which reruns this listener with
                                    // isChecked false.
                                    setDefaultAddress.setChecked(false);
                                    backDialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    backDialog.show();
                                    // Confirm reports the new default, then sets this row's flag
                                    // and clears every other one. For example, flags
                                    // true,false,false confirmed at position 2 become
                                    // false,false,true. notifyDataSetChanged then rebinds the rows
                                    // so the boxes follow the flags.
                                    addressListUpdateListener.setDefaultAddress(userAddressListModel.getData().get(position), true);
                                    selectStatusList.set(position,true);
                                    for(int i = 0;i<selectStatusList.size();i++){
                                        if(i != position){
                                            selectStatusList.set(i,false);
                                        }
                                    }
                                    notifyDataSetChanged();
                                    backDialog.dismiss();
                                }
                            });
                        }

                        // A freshly built dialog is not showing, so it is shown here; a check made
                        // while a dialog is already open closes that dialog instead.
                        if(backDialog.isShowing())
                            backDialog.dismiss();
                        else
                            backDialog.show();
                    }
                    // Runs after either checked state: the box is left unchecked and the row is
                    // reported as not default until confirm sets its flag and the rebind checks
                    // it.
                    addressListUpdateListener.setDefaultAddress(userAddressListModel.getData().get(position), false);
                    setDefaultAddress.setChecked(false);
                }
            }
        });
        // Syncs the box with this row's flag on each bind, since the view may be recycled from
        // another row.
        if (selectStatusList.get(position))
            setDefaultAddress.setChecked(true);
        else
            setDefaultAddress.setChecked(false);


        TextView editBtn = (TextView) convertView.findViewById(R.id.address_list_item_edit_btn);
        // The edit listener captures the entity bound now, not the position.
        editBtn.setOnClickListener(new EditBtnOnClickListener(userAddressListModel.getData().get(position)));
        // Closing on every bind stops a recycled view from appearing already swiped open.
        swipeLayout.close();

        TextView delBtn = (TextView) convertView.findViewById(R.id.address_list_item_del_btn);
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built per tap, so each delete confirms its own position.
                final NormalDialog backDialog = new NormalDialog(mContext);
                backDialog.content("确定删除该地址？");
                backDialog.isTitleShow(false);
                backDialog.cornerRadius(5);
                backDialog.contentGravity(Gravity.CENTER);
                backDialog.bgColor(mContext.getResources().getColor(R.color.lmz_bg));
                backDialog.dividerColor(mContext.getResources().getColor(R.color.line_color_2));
                backDialog.contentTextColor(mContext.getResources().getColor(R.color.goods_details_name_color));
                backDialog.btnTextSize(15.5f, 15.5f);
                backDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
                backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
                backDialog.widthScale(0.85f);
                backDialog.setOnBtnClickL(new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        backDialog.dismiss();
                    }
                }, new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        backDialog.dismiss();
                        // Deletion is only reported; the row and its flag stay until the caller
                        // supplies new data.
                        addressListUpdateListener.deleteAddress(userAddressListModel.getData().get(position));
                    }
                });

                backDialog.show();
            }
        });

        // In picking mode any swipe is undone as soon as it opens, so the trash icon cannot be
        // reached.
        if (isSelectAddress) {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    layout.close();
                }
            });
        }else
        {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {
                    // The trash icon gets its image and click handler when the row opens, using
                    // the same delete confirmation as the delete button.
                    final ImageView trash = (ImageView) layout.findViewById(R.id.trash);
                    trash.setImageResource(R.mipmap.address_manger_detele_icon);
                    trash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final NormalDialog backDialog = new NormalDialog(mContext);
                            backDialog.content("确定删除该地址？");
                            backDialog.isTitleShow(false);
                            backDialog.cornerRadius(5);
                            backDialog.contentGravity(Gravity.CENTER);
                            backDialog.bgColor(mContext.getResources().getColor(R.color.lmz_bg));
                            backDialog.dividerColor(mContext.getResources().getColor(R.color.line_color_2));
                            backDialog.contentTextColor(mContext.getResources().getColor(R.color.goods_details_name_color));
                            backDialog.btnTextSize(15.5f, 15.5f);
                            backDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
                            backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
                            backDialog.widthScale(0.85f);
                            backDialog.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    backDialog.dismiss();
                                }
                            }, new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    backDialog.dismiss();
                                    addressListUpdateListener.deleteAddress(userAddressListModel.getData().get(position));
                                }
                            });
                            backDialog.show();
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getCount() {
        // Count and items come straight from the model, not from selectStatusList.
        return userAddressListModel.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return userAddressListModel.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions, so they do not stay with an address if the list changes.
        return position;
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        super.setMode(mode);
    }


    /**
     * Callbacks to the screen that owns the data. setDefaultAddress gets true only from the
     * confirm button and false on other checkbox changes; deleteAddress comes only after a delete
     * confirmation.
     */
    public interface AddressListUpdateListener {

        public void setDefaultAddress(UserAddressListEntity userAddressListEntity,boolean isSelected);


        public void deleteAddress(UserAddressListEntity userAddressListEntity);
    }


    /**
     * Opens the edit screen with the editOrNew extra set to edit and the entity captured at bind
     * time under addressListEntity.
     */
    private class EditBtnOnClickListener implements View.OnClickListener {


        private UserAddressListEntity addressListEntity;

        public EditBtnOnClickListener(UserAddressListEntity addressListEntity1) {
            addressListEntity = addressListEntity1;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, EditOrAddAddressActivite.class);
            intent.putExtra("editOrNew", "edit");
            intent.putExtra("addressListEntity", addressListEntity);
            mContext.startActivity(intent);
        }
    }
}
