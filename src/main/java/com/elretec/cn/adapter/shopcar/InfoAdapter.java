/*
 * Binds a list of refund records (TuihuoBean.DataBean) into RecyclerView rows. Each row is
 * inflated from R.layout.item and its child views are looked up once in MyViewHolder.
 * onBindViewHolder then fills them with the refund number, prices, goods specification, name,
 * quantity, a status label and a Glide-loaded image. A caller-supplied OnItemClickListener,
 * registered through setOnItemClickListener, receives the tapped position. It must be registered
 * before rows are bound, because the click handler is attached only when the listener is non-null
 * at bind time.
 */
package com.elretec.cn.adapter.shopcar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.bean.TuihuoBean;

import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.MyViewHolder> {

    static final int TYPE_ITEM = 0;
    static final int TYPE_FOOTER = 1;
    static final int LOADING_MORE = TYPE_FOOTER;
    static final int NO_MORE = 2;
    private Context context;
    private List<TuihuoBean.DataBean> listDatas;
    private Boolean isFootView = false;
    private String footViewText = "";
    int footer_state = TYPE_FOOTER;
    public InfoAdapter(Context context, List<TuihuoBean.DataBean> listDatas) {
        this.context = context;
        this.listDatas = listDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, and the view type is ignored, so every row uses this same
        // layout.
        View view = View.inflate(context, R.layout.item, null);


        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        holder.tv.setText(listDatas.get(position).getRefund_sn());

        // The unit price gets a yuan sign in front, while the total fee on the next line is shown
        // exactly as returned by the record.
        holder.danjia.setText("¥"+listDatas.get(position).getGoods_price());

        holder.zongjai.setText(listDatas.get(position).getTotal_fee());

        holder.guige.setText(listDatas.get(position).getOrderGoods().getSpecification());

        holder.mingcheng.setText(listDatas.get(position).getOrderGoods().getGoods_name());
        holder.jianshu.setText(listDatas.get(position).getOrderGoods().getQuantity());


        // Maps the status code to a Chinese label: SUCCESS means refund succeeded,
        // WAIT_SELLER_AGREE means the application is pending, SELLER_AGREE_AFTER means waiting for
        // refund, WAIT_RETURN means refunding, and CLOSED means refund failed. Any other code sets
        // no text here. Status must be non-null because equals is called on it.
        if(listDatas.get(position).getStatus().equals("SUCCESS")){  //退款成功
            holder.order_status.setText("退款成功");
        }else if(listDatas.get(position).getStatus().equals("WAIT_SELLER_AGREE")){//退款申请中
            holder.order_status.setText("退款申请中");
        }else if(listDatas.get(position).getStatus().equals("SELLER_AGREE_AFTER")){//等待退款
            holder.order_status.setText("等待退款");
        }else if(listDatas.get(position).getStatus().equals("WAIT_RETURN")){//退款中
            holder.order_status.setText("退款中");
        }else if(listDatas.get(position).getStatus().equals("CLOSED")){//退款失败
            holder.order_status.setText("退款失败");
        }
        // The stored goods_image path is appended to a fixed site base to form the absolute URL
        // that Glide loads into the row's ImageView.
        String imageUrl="http://www.shop.example/"+listDatas.get(position).getOrderGoods().getGoods_image();
        Glide.with(context)
                .load(imageUrl)
                .into(holder.im);

        // The listener is read when the row is bound, so rows bound before setOnItemClickListener
        // get no click handler until they are rebound.
        if (mOnItemClickListener != null) {
            //为ItemView设置监听器
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured when this row was bound.
                    mOnItemClickListener.onClick(position);
                }
            });
        }
    }
    /**
     * Caches the row's child views so findViewById runs once per inflated row rather than on every
     * bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        private TextView order_status , jianshu, danjia, zongjai, mingcheng, guige,tv;
        private ImageView im ;
        public MyViewHolder(View view) {
            super(view);

            order_status=(TextView) view.findViewById(R.id.order_status);
            jianshu = (TextView) view.findViewById(R.id.recy_count);
            danjia = (TextView) view.findViewById(R.id.recy_danjia);
            zongjai = (TextView) view.findViewById(R.id.recy_sum);
            mingcheng = (TextView) view.findViewById(R.id.revy_child_tiles);
            guige = (TextView) view.findViewById(R.id.recy_guige);
            tv = (TextView) view.findViewById(R.id.bianhao_s);
            im = (ImageView) view.findViewById(R.id.revy_child_items);





        }

    }

    @Override
    public int getItemCount() {
        // Row count is exactly the backing list's size.
        return listDatas.size();
    }

    /**
     * 定义接口
     */
    public interface OnItemClickListener {
        /**
         * Called with the row's bound position when a row is tapped.
         */
        void onClick(int position);

        void onLongClick(int position);
    }

    //定义成员变量
    private OnItemClickListener mOnItemClickListener;

    /**
     * 提供set方法
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // Takes effect only for rows bound after this call.
        mOnItemClickListener = onItemClickListener;
    }


}
