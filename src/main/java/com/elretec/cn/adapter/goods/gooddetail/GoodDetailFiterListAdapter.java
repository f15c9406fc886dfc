/*
 * Turns a goods-detail model into one row per spec name, where each row is a label view holding
 * that spec's distinct values. The constructor runs initData, which fills parallel lists indexed
 * first by row and then by label: label texts, icon paths, prices, stock and initial select flags.
 * getView gives each row a selection listener that reads these lists by row and label index. The
 * listener reports the image URL and price, the accumulated selection text kept in
 * selectFiterInfo, and the stock through RefreshFiterSelectListener. selectType, built from every
 * spec name, is sent to the listener when setRefreshFiterIconListener is called.
 */
package com.elretec.cn.adapter.goods.gooddetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.customviews.CustomLabelsView;
import com.elretec.cn.entity.googds.filter.GoodsDetailSpecTow;
import com.elretec.cn.entity.googds.gooddetail.GoodDetailModel;
import com.elretec.cn.entity.googds.gooddetail.GoodDetailSpecEntity;
import com.elretec.cn.entity.googds.gooddetail.GoodDetailSpecNameEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodDetailFiterListAdapter extends BaseAdapter {

    /**
     * Read again by getCount, getItem and getView after initData, so its spec-name list sets the
     * row count.
     */
    private GoodDetailModel goodDetailModel;
    private List<ArrayList<String>> fiterMapList;
    private List<ArrayList<String>> fiterIconMapList;
    private List<List<String>> filterPriceList;
    private Context context;
    private CustomLabelsView towLabs;
    private CustomLabelsView therrLabs;
    private CustomLabelsView fourLabs;
    private GoodsDetailSpecTow goodsDetailSpecTow;
    private List<ArrayList<String>> threefiterMapList;
    private RefreshFiterSelectListener refreshFiterSelectListener;
    private List<Map<Integer, Boolean>> lableSelect;
    /**
     * Spec names joined with a trailing space each; for names "Color" and "Size" it becomes "Color
     * Size ".
     */
    private String selectType = "";
    /**
     * Space-separated texts of the currently selected labels, shared across all rows and changed
     * only by getFiterInfo.
     */
    private String selectFiterInfo = "";
    private List<List<Integer>> stockList;

    public GoodDetailFiterListAdapter(Context mContext, GoodDetailModel model, RefreshFiterSelectListener listener) {
        context = mContext;
        goodDetailModel = model;
        refreshFiterSelectListener = listener;
        initData();
    }

    private void initData() {
        lableSelect = new ArrayList<>();
        fiterMapList = new ArrayList<ArrayList<String>>();
        fiterIconMapList = new ArrayList<ArrayList<String>>();
        filterPriceList = new ArrayList<>();
        stockList = new ArrayList<>();
        String filterType = "";

        // Spec names with id 1 are not offered as filters
        for (int i = 0; i < goodDetailModel.getData().getSpec_names().size(); i++) {
            if (goodDetailModel.getData().getSpec_names().get(i).getId() == 1) {
                goodDetailModel.getData().getSpec_names().remove(i);
            }
        }
        // Each pass builds the lists for row i from every spec entry, then appends them together
        // at the end of the pass.
        for (int i = 0; i < goodDetailModel.getData().getSpec_names().size(); i++) {
            if (i == goodDetailModel.getData().getSpec_names().size() - 1) {
                filterType = filterType + goodDetailModel.getData().getSpec_names().get(i).getName();
            } else {
                filterType = filterType + goodDetailModel.getData().getSpec_names().get(i).getName() + "/";
            }
            selectType = selectType + goodDetailModel.getData().getSpec_names().get(i).getName() + " ";
            ArrayList<String> fiterList = new ArrayList<>();
            Map<Integer, Boolean> selectM = new HashMap<>();
            ArrayList<String> fiterIconList = new ArrayList<>();
            ArrayList<String> tempPrice = new ArrayList<>();
            ArrayList<Integer> tempStock = new ArrayList<>();
            // For ids 2 to 4, an entry adds its value for that dimension only if the value is
            // non-empty and not already in the row. The first entry carrying a value therefore
            // supplies its spec id, icon, price and stock. For example, entries (Red, 10), (Red,
            // 12) and (Blue, 15) give labels [Red, Blue] and prices [10, 15].
            for (GoodDetailSpecEntity goodDetailSpecEntity : goodDetailModel.getData().getSpec()) {
                if (goodDetailModel.getData().getSpec_names().get(i).getId() == 1) {
                    if (!goodDetailSpecEntity.getSpec_1().equals("")) {
                        fiterList.add(goodDetailSpecEntity.getSpec_1());
                        selectM.put(goodDetailSpecEntity.getSpec_id(), goodDetailSpecEntity.isSelect());
                        fiterIconList.add(goodDetailSpecEntity.getSpec_1());
                        tempPrice.add(goodDetailSpecEntity.getPrice());
                        tempStock.add(goodDetailSpecEntity.getStock());
                    }
                } else if (goodDetailModel.getData().getSpec_names().get(i).getId() == 2) {
                    if (!goodDetailSpecEntity.getSpec_2().equals("")) {
                        boolean flag = false;
                        for (int j = 0; j < fiterList.size(); j++) {
                            if (fiterList.get(j).equals(goodDetailSpecEntity.getSpec_2())) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            fiterList.add(goodDetailSpecEntity.getSpec_2());
                            selectM.put(goodDetailSpecEntity.getSpec_id(), goodDetailSpecEntity.isSelect());
                            // The icon list always takes spec_1, whatever the dimension, so each
                            // label's icon path comes from the first spec value of the entry that
                            // introduced it.
                            fiterIconList.add(goodDetailSpecEntity.getSpec_1());
                            tempPrice.add(goodDetailSpecEntity.getPrice());
                            tempStock.add(goodDetailSpecEntity.getStock());
                        }
                    }
                } else if (goodDetailModel.getData().getSpec_names().get(i).getId() == 3) {
                    if (!goodDetailSpecEntity.getSpec_3().equals("")) {
                        boolean flag = false;
                        for (int j = 0; j < fiterList.size(); j++) {
                            if (fiterList.get(j).equals(goodDetailSpecEntity.getSpec_3())) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            fiterList.add(goodDetailSpecEntity.getSpec_3());
                            selectM.put(goodDetailSpecEntity.getSpec_id(), goodDetailSpecEntity.isSelect());
                            fiterIconList.add(goodDetailSpecEntity.getSpec_1());
                            tempPrice.add(goodDetailSpecEntity.getPrice());
                            tempStock.add(goodDetailSpecEntity.getStock());
                        }
                    }
                } else if (goodDetailModel.getData().getSpec_names().get(i).getId() == 4) {
                    if (!goodDetailSpecEntity.getSpec_4().equals("")) {
                        boolean flag = false;
                        for (int j = 0; j < fiterList.size(); j++) {
                            if (fiterList.get(j).equals(goodDetailSpecEntity.getSpec_4())) {
                                flag = true;
                            }
                        }
                        if (!flag) {
                            fiterList.add(goodDetailSpecEntity.getSpec_4());
                            selectM.put(goodDetailSpecEntity.getSpec_id(), goodDetailSpecEntity.isSelect());
                            fiterIconList.add(goodDetailSpecEntity.getSpec_1());
                            tempPrice.add(goodDetailSpecEntity.getPrice());
                            tempStock.add(goodDetailSpecEntity.getStock());
                        }
                    }
                }
            }
            // All five lists are appended in the same pass, so index i in each refers to spec name
            // i. Inside a row, labels, icons, prices and stock share an index, while the select
            // map is keyed by spec id.
            filterPriceList.add(tempPrice);
            fiterMapList.add(fiterList);
            lableSelect.add(selectM);
            stockList.add(tempStock);
            fiterIconMapList.add(fiterIconList);
        }
    }

    /**
     * Besides storing the listener, this immediately sends the full selectType string so the
     * caller can show the spec names before any label is picked.
     */
    public void setRefreshFiterIconListener(RefreshFiterSelectListener listener) {
        this.refreshFiterSelectListener = listener;
        if (refreshFiterSelectListener != null) {
            refreshFiterSelectListener.refreshType(selectType);
        }
    }

    @Override
    public int getCount() {
        // One row per spec name that is left after initData.
        return goodDetailModel.getData().getSpec_names().size();
    }

    @Override
    public Object getItem(int position) {
        return goodDetailModel.getData().getSpec_names().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.good_detail_fiter_list_item, null);
            viewHolder.fiterName = (TextView) convertView.findViewById(R.id.fiter_name);
            viewHolder.labelsView = (CustomLabelsView) convertView.findViewById(R.id.good_filter_label_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every label lookup below uses position as the row index into the lists built by
        // initData.
        if (goodDetailModel.getData().getSpec_names().size() > 0) {
            viewHolder.fiterName.setText(goodDetailModel.getData().getSpec_names().get(position).getName());
            viewHolder.labelsView.setLabels(fiterMapList.get(position));
            // A fresh listener is set on every bind so that the captured row position matches the
            // row now shown in a possibly recycled view.
            viewHolder.labelsView.setOnLabelSelectChangeListener(new CustomLabelsView.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(View label, String labelText, boolean isSelect, int position2) {
                    // position2 is the label's index inside this row, used across the parallel
                    // icon, price and stock lists; an empty icon path sends no image or price
                    // update.
                    if (!fiterIconMapList.get(position).get(position2).equals("")) {
                        if (refreshFiterSelectListener != null) {
                            refreshFiterSelectListener.refreshSelectFiterInfo("http://www.shop.example/" + fiterIconMapList.get(position).get(position2), filterPriceList.get(position).get(position2));
                        }
                    }
                    // Selecting adds the label text to the shared selection and reports it with
                    // that label's stock; deselecting only removes the text and sends no callback.
                    if (isSelect) {
                        // This local variable shadows the field, so the selectType field keeps the
                        // spec-name string.
                        String selectType = getFiterInfo(true, labelText);
                        if (refreshFiterSelectListener != null) {
                            refreshFiterSelectListener.refreshType(selectType);
                            refreshFiterSelectListener.refreshStock(stockList.get(position).get(position2));
                        }
                    } else {
                        getFiterInfo(false, labelText);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps a space-separated string of selected label texts; adding is skipped when the text is
     * already present as a whole entry, and removal deletes that entry with its following space.
     */
    private String getFiterInfo(boolean isadd, String fiterInfo) {
        // The leading space lets the first entry match the " text " pattern too. Removing "M" from
        // "Red M ": padded " Red M " becomes " Red " and then "Red "; adding "L" to "Red M " gives
        // "Red M L ".
        String paddedInfo = " " + selectFiterInfo;
        if (!paddedInfo.contains(" " + fiterInfo + " ")) {
            // An empty label text that is not already present never changes the selection.
            if (!fiterInfo.equals("")) {
                if (isadd) {
                    selectFiterInfo = selectFiterInfo + fiterInfo + " ";
                } else {
                    selectFiterInfo = paddedInfo.replace(" " + fiterInfo + " ", " ").substring(1);
                }
            }
        } else {
            // Adding a text that is already present leaves the string unchanged, which prevents
            // duplicate entries.
            if (!isadd) {
                selectFiterInfo = paddedInfo.replace(" " + fiterInfo + " ", " ").substring(1);
            }
        }
        return selectFiterInfo;
    }

    private class ViewHolder {
        private TextView fiterName;
        private CustomLabelsView labelsView;
    }

    /**
     * Callbacks to the host: the spec-name or selection text, the image URL with its price, and
     * the stock of the picked label.
     */
    public interface RefreshFiterSelectListener {

        void refreshType(String selectType);

        void refreshSelectFiterInfo(String uri, String price);

        void refreshStock(int stock);
    }
}
