/*
 * Adapts a list of evaluation entries to list rows that show each item's goods name, specification
 * and image, with one button per row. Rows are recycled through a ViewHolder kept in the view's
 * tag. A button click reports the row's position to the OnClickEvalue listener. That listener must
 * be set through setOnClilckEvalue before any click, because it is called without a null check.
 */
package com.elretec.cn.myadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.bean.EvalulistBean;

import java.util.List;

public class MyEvulateAdapter extends BaseAdapter {
    private Context context;
    private List<EvalulistBean.DataBean>list;
    private OnClickEvalue onClickEvalue;
    public MyEvulateAdapter(List<EvalulistBean.DataBean>list,Context context){
        this.list=list;
        this.context=context;
    }
    @Override
    public int getCount() {
        // A null list shows as zero rows; getItem has no such guard.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int i, View convertview, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row is inflated and has its child views looked up; a recycled row brings its
        // holder in its tag.
        if (convertview==null){
            holder=new ViewHolder();
            convertview=View.inflate(context, R.layout.evalute_item,null);
            holder.title=(TextView) convertview.findViewById(R.id.evalu_commName);
            holder.imag=(ImageView) convertview.findViewById(R.id.evalute_image);
            convertview.setTag(holder);
            holder.title=(TextView) convertview.findViewById(R.id.evalu_commName);
            holder.guige=(TextView) convertview.findViewById(R.id.evalu_guige);
            holder.imag=(ImageView) convertview.findViewById(R.id.evalute_image);
            holder.evalue=(TextView) convertview.findViewById(R.id.evalu_commBtn);
            convertview.setTag(holder);
        }else {
            holder=(ViewHolder)convertview.getTag();
        }
        holder.title.setText(list.get(i).getGoods_name());
        // The shown name is prefixed with a space.
        holder.title.setText(" "+list.get(i).getGoods_name());
        holder.guige.setText(list.get(i).getSpecification());
        // The image URL is the fixed host followed by the item's image path.
        Glide.with(context).load("http://www.shop.example/" + list.get(i).getGoods_image()).into(holder.imag);
        // A new listener is attached on every bind, so a recycled button reports the position it
        // shows now rather than the one it was created for.
        holder.evalue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickEvalue.onClickEvalue(view,i);
            }

        });
        return convertview;
    }
    public class  ViewHolder{
        ImageView imag;
        TextView title, guige,evalue;
    }
    public interface OnClickEvalue {
        public void onClickEvalue(View view, int position);
    }

    public void setOnClilckEvalue(OnClickEvalue onClickEvalue) {
        this.onClickEvalue = onClickEvalue;
    }

}
