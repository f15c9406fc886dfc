/*
 * Feeds a ListView with the steps of one shipment trace, drawing each row as a point on a vertical
 * timeline with a dot icon, text, time and connecting lines above and below. getView reuses
 * recycled rows through a holder kept in the view tag. It then highlights the first step and trims
 * the line ends at the first and last rows. All row data comes from the nested list inside the
 * model given to the constructor.
 */
package com.elretec.cn.adapter.express;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.cn.R;
import com.elretec.cn.entity.express.ExpressDetailModel;

public class ExpressDetailListAdapter extends BaseAdapter {

    private Context context;
    private ExpressDetailModel expressDetailModel;
    private LayoutInflater inflater;

    public ExpressDetailListAdapter(Context context, ExpressDetailModel expressDetailModel) {
        this.context = context;
        this.expressDetailModel = expressDetailModel;
    }

    @Override
    public int getCount() {
        // The step list sits two levels deep in the model; a null model, inner data object or list
        // throws here.
        return expressDetailModel.getData().getData().size();
    }

    @Override
    public Object getItem(int position) {
        return expressDetailModel.getData().getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeLineHolder viewHolder;
        // A new row inflates the layout and caches its views in a holder stored as the tag, while
        // a recycled row just reads that holder back.
        if (convertView == null) {
            inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.express_detail_list_item, null);
            //创建ViewHolder对象
            viewHolder = new TimeLineHolder();
            //实例化它的各个对象
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.topLine = convertView.findViewById(R.id.top_line);
            viewHolder.bottmLine = convertView.findViewById(R.id.bottm_line);
            //使用 ViewHolder
            convertView.setTag(viewHolder);
        } else {
            //通过Tag找到TimeLineHolder对象
            viewHolder = (TimeLineHolder) convertView.getTag();
        }

        if (null != expressDetailModel.getData().getState()&&(!expressDetailModel.getData().getState().equals("3")||!expressDetailModel.getData().getState().equals("4"))){

            // The first step gets the red dot and black text, and every later step gets the grey
            // dot and grey text.
            if (position == 0) {
                viewHolder.icon.setImageResource(R.mipmap.express_red);
                viewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
                viewHolder.time.setTextColor(ContextCompat.getColor(context, R.color.black));
            } else {
                viewHolder.icon.setImageResource(R.mipmap.express_gray);
                viewHolder.title.setTextColor(ContextCompat.getColor(context,R.color.bg_hui_9));
                viewHolder.time.setTextColor(ContextCompat.getColor(context,R.color.bg_hui_9));

            }
        }


        // The line above the dot is white on the first row, so the timeline appears to start at
        // the first dot; on the other rows it is a fixed grey parsed from a hex string.
        if (position == 0) {

            viewHolder.topLine.setBackgroundColor(context.getResources().getColor(R.color.white));

        } else {

            viewHolder.topLine.setBackgroundColor(Color.parseColor("#E5E5E5"));

        }
        // The last row drops its lower line: with three steps, rows 0 and 1 show it and row 2
        // hides it.
        if (position == expressDetailModel.getData().getData().size() - 1) {

            viewHolder.bottmLine.setVisibility(View.GONE);

        } else {
            viewHolder.bottmLine.setVisibility(View.VISIBLE);

        }

        String titleStr = expressDetailModel.getData().getData().get(position).getContext();
        viewHolder.time.setText(expressDetailModel.getData().getData().get(position).getTime());
        viewHolder.title.setText(titleStr);


        return convertView;
    }


    static class TimeLineHolder {

        private ImageView icon;
        private TextView title;
        private TextView time;
        private View topLine;
        private View bottmLine;
    }
}
