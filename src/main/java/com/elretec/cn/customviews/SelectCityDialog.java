/*
 * Popup with three linked wheels for province, city and district, filled from an AddressDataModel.
 * A province change reloads the cities and resets to the first, which reloads the districts. The
 * cities and areas fields hold the lists the lower wheels show. On confirm, current items go to
 * the listener as province, city, district, skipping empty levels. Either button dismisses.
 */
package com.elretec.cn.customviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elretec.cn.R;
import com.elretec.cn.adapter.me.address.AreaAdapter;
import com.elretec.cn.adapter.me.address.CityAdapter;
import com.elretec.cn.customviews.whee.AbstractWheelTextAdapter;
import com.elretec.cn.customviews.whee.OnWheelChangedListener;
import com.elretec.cn.customviews.whee.WheelView;
import com.elretec.cn.entity.address.AddressDataModel;
import com.elretec.cn.entity.address.AreaEntity;
import com.elretec.cn.entity.address.CityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区三级滚轮选择器，数据为调用者传入的地区数据；确定时依次回调省、市、区
 */
public class SelectCityDialog extends PopupWindow implements View.OnClickListener {
    private Context mContext;
    /**
     * Never null: a missing data list becomes an empty one, which turns confirm into a plain
     * dismiss.
     */
    private final List<AddressDataModel.DataBean> provinces;
    private List<CityEntity> cities = new ArrayList<>();
    private List<AreaEntity> areas = new ArrayList<>();
    private WheelView wheelCounty;
    private WheelView wheelCity;
    private WheelView wheelDistrict;
    private CitySelectListener citySelectListener;
    /**
     * Name from the last confirm, read back through getCounty; citys works the same way for
     * getCitys.
     */
    private String county = "";
    private String citys = "";

    public SelectCityDialog(Context context, AddressDataModel addressDataModel) {
        this.mContext = context;
        this.provinces = addressDataModel.getData() != null ? addressDataModel.getData() : new ArrayList<AddressDataModel.DataBean>();
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_city_dialog_layout, null);
        wheelCounty = (WheelView) contentView.findViewById(R.id.wheel_county);
        wheelCity = (WheelView) contentView.findViewById(R.id.wheel_city);
        wheelDistrict = (WheelView) contentView.findViewById(R.id.wheel_district);
        contentView.findViewById(R.id.button_ok).setOnClickListener(this);
        contentView.findViewById(R.id.button_cancel).setOnClickListener(this);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.CENTER_Dialog);
        setBackgroundDrawable(new ColorDrawable(0));

        // 省份滚轮
        wheelCounty.setViewAdapter(new AbstractWheelTextAdapter(context, R.layout.layout_country, R.id.country_name) {
            @Override
            public int getItemsCount() {
                return provinces.size();
            }

            @Override
            protected CharSequence getItemText(int index) {
                // A null name shows as empty text instead of reaching the wheel as null.
                return provinces.get(index).getRegion_name() != null ? provinces.get(index).getRegion_name() : "";
            }
        });
        wheelCounty.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Each province change rebuilds both lower wheels through loadCities.
                loadCities(newValue);
            }
        });
        wheelCity.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                loadAreas(newValue);
            }
        });
        // Fills the city and district wheels for the first province so all three start populated;
        // with no provinces both stay empty.
        loadCities(0);
    }

    /**
     * 省份改变时刷新城市，城市回到第一项
     */
    private void loadCities(int provinceIndex) {
        // Falls back to an empty list when the index is past the end or the province has no
        // children, so the wheel shows nothing instead of throwing.
        cities = provinceIndex < provinces.size() && provinces.get(provinceIndex).getChildren() != null
                ? provinces.get(provinceIndex).getChildren() : new ArrayList<CityEntity>();
        wheelCity.setViewAdapter(new CityAdapter(mContext, cities));
        // Resetting to 0 keeps the index inside the new, possibly shorter list.
        wheelCity.setCurrentItem(0);
        loadAreas(0);
    }

    /**
     * 城市改变时刷新区县，区县回到第一项
     */
    private void loadAreas(int cityIndex) {
        // Same fallback as loadCities, one level down.
        areas = cityIndex < cities.size() && cities.get(cityIndex).getChildren() != null
                ? cities.get(cityIndex).getChildren() : new ArrayList<AreaEntity>();
        wheelDistrict.setViewAdapter(new AreaAdapter(mContext, areas));
        wheelDistrict.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Only a confirm with a listener and at least one province reports anything; every other
        // case just reaches dismiss below.
        if (v.getId() == R.id.button_ok && citySelectListener != null && provinces.size() > 0) {
            AddressDataModel.DataBean province = provinces.get(wheelCounty.getCurrentItem());
            county = province.getRegion_name();
            // Cleared first so getCitys returns empty when the chosen province has no cities.
            citys = "";
            citySelectListener.selectCounty(county, province.getRegion_id());
            // Levels without data are skipped, so the listener may get only selectCounty, or
            // selectCounty and selectCity. Example: second province, third city, first district
            // yields all three calls, in order, with those entries' names and region ids.
            if (cities.size() > 0) {
                CityEntity city = cities.get(wheelCity.getCurrentItem());
                citys = city.getRegion_name();
                citySelectListener.selectCity(citys, city.getRegion_id());
            }
            if (areas.size() > 0) {
                AreaEntity area = areas.get(wheelDistrict.getCurrentItem());
                citySelectListener.selectDistrict(area.getRegion_name(), area.getRegion_id());
            }
        }
        // Runs for both buttons, after any callbacks.
        dismiss();
    }

    public String getCounty() {
        return county;
    }

    public String getCitys() {
        return citys;
    }

    public void setCitySelectListener(CitySelectListener citySelectListener) {
        this.citySelectListener = citySelectListener;
    }

    public interface CitySelectListener {
        void selectCounty(String county, int countyId);

        void selectCity(String city, int cityId);

        void selectDistrict(String district, int districtId);
    }
}
