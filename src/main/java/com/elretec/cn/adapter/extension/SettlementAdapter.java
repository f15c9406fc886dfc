/*
 * Binds a list of income records to list rows, one row per record, showing each record's time,
 * income-type text, signed formatted amount and arrival status. getView reuses recycled rows
 * through a holder stored as the row's tag, and calls inComeType to turn the record's numeric type
 * code into display text.
 */
package com.elretec.cn.adapter.extension;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.bean.LakeIncomeBean;
import com.elretec.cn.utils.UIUtils;

import java.util.List;

public class SettlementAdapter extends BaseAdapter {

    private List<LakeIncomeBean.DataBean> data;
    private Context mContext;

    /**
     * The list is kept by reference, and getCount, getItem and getView all read it directly, so it
     * must not be null.
     */
    public SettlementAdapter(Context mContext, List<LakeIncomeBean.DataBean> data) {
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SettlementHolder viewholder;

        // A new row is inflated and its four text views are looked up only once; later binds take
        // the holder from the tag and skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_settlement, null);
            viewholder = new SettlementHolder();
            viewholder.time = (TextView) convertView.findViewById(R.id.item_sett_time);
            viewholder.reason = (TextView) convertView.findViewById(R.id.item_sett_reason);
            viewholder.money = (TextView) convertView.findViewById(R.id.item_sett_money);
            viewholder.state = (TextView) convertView.findViewById(R.id.item_sett_state);
            convertView.setTag(viewholder);
        } else {
            viewholder = (SettlementHolder) convertView.getTag();
        }

        // Every field is set on each bind because a recycled row still shows the text of the
        // record it last displayed.
        viewholder.time.setText(data.get(position).getTime());
        viewholder.reason.setText(inComeType(data.get(position).getIncomeType()));
        if ((data.get(position).getAmount() + "") != null) {
            // The sign comes from the income flag, not from the amount: flag 1 prefixes "+" and
            // flag -1 prefixes "-" to the text from UIUtils.priceFormat2.
            if (data.get(position).getIncomeFlag() == 1) {
                viewholder.money.setText("+" + UIUtils.priceFormat2(mContext, data.get(position).getAmount()));
            }
            if (data.get(position).getIncomeFlag() == -1) {
                viewholder.money.setText("-" + UIUtils.priceFormat2(mContext, data.get(position).getAmount()));
            }
        } else {
            viewholder.money.setText("0.00");
        }
        // Status codes 0 to 3 each map to a fixed label; any other code leaves the state text
        // unchanged.
        if (data.get(position).getIncomeStatus() == 0) {
            viewholder.state.setText("到账中");
        } else if (data.get(position).getIncomeStatus() == 1) {
            viewholder.state.setText("已到账");
        } else if (data.get(position).getIncomeStatus() == 2) {
            viewholder.state.setText("到账失败");
        } else if (data.get(position).getIncomeStatus() == 3) {
            viewholder.state.setText("用户退款");
        }
        return convertView;
    }

    /**
     * Caches the four text views of one row so a recycled row can be rebound without looking them
     * up again.
     */
    public class SettlementHolder {
        private TextView time;
        private TextView reason;
        private TextView money;
        private TextView state;

    }

    /**
     * Maps an income type code to its display text; unknown codes show as order income.
     */
    public String inComeType(int incomeType) {
        String reason = "";
        switch (incomeType) {
            case 100:
                reason = "下单进账";
                break;
            case 101:
                reason = "红包入账";
                break;
            case 102:
                reason = "人头费入账";
                break;
            case 201:
                reason = "退货出账";
                break;
            case 202:
                reason = "提现出账";
                break;
            case 203:
                reason = "违规扣款出账";
                break;
            case 301:
                reason = "后台手动调整";
                break;
            // Matches the text of case 100, so codes outside the listed ones display as that type.
            default:
                reason = "下单进账";
                break;
        }
        return reason;
    }

}
