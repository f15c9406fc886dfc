/*
 * Binds one row per ordered goods item, where the buyer writes a review. Each row shows the goods
 * image, name, price, spec and quantity, plus a label chooser, image upload and delete icons, and
 * a comment box. The chosen label and the comment text live in dataList, matched to goodEntityList
 * by position, so they survive view recycling. Every bind restores them from there, and user
 * changes are written back to dataList. Changes are reported through the OnClickCommentListener
 * and OnCommentListener callbacks, which are called without null checks and so must be set before
 * the user touches a row.
 */
package com.elretec.cn.adapter.comment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elretec.cn.R;
import com.elretec.cn.bean.ToCommentBean;
import com.elretec.cn.customviews.CustomLabelsView;
import com.elretec.cn.entity.order.orderDetail.OrderDetailGoodEntity;

import java.util.ArrayList;
import java.util.List;

public class CommentDataAdapter extends RecyclerView.Adapter {

    /**
     * Row count comes from this list. Every index used in binding must also exist in dataList,
     * which is read with the same position.
     */
    private ArrayList<OrderDetailGoodEntity> goodEntityList;
    private Context mContext;
    private int orderID;
    private ArrayList<String> labeList;
    private OnClickCommentListener onClick;
    private OnCommentListener onCommentListener;

    /**
     * Holds the editable state of each row: the label index, or -1, and the comment text.
     */
    private List<ToCommentBean> dataList;

    public CommentDataAdapter(ArrayList<OrderDetailGoodEntity> goodEntityList, Context mContext, int orderID, ArrayList<String> labeList, List<ToCommentBean> dataList) {
        this.goodEntityList = goodEntityList;
        this.mContext = mContext;
        this.orderID = orderID;
        this.labeList = labeList;
        this.dataList = dataList;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //创建viewHolder
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commentdata, null);
        // The row is inflated without a parent, so layout params are set here. This makes the row
        // span the full width and wrap its height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        GoodEntityHolder goodEntityHolder = new GoodEntityHolder(view);
        return goodEntityHolder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        GoodEntityHolder goodEntityHolder = (GoodEntityHolder) holder;
        Glide.with(mContext).load("http://www.mall.example/" + goodEntityList.get(position).getGoods_image()).into(goodEntityHolder.goodsIcon);
        goodEntityHolder.goodsName.setText(goodEntityList.get(position).getGoods_name());
        goodEntityHolder.goodsPrice.setText("¥" + goodEntityList.get(position).getPrice());
        goodEntityHolder.goodsKw.setText(goodEntityList.get(position).getSpecification());
        goodEntityHolder.goodsCount.setText("x" + goodEntityList.get(position).getQuantity());

        //添加定制标签
        goodEntityHolder.labelsView.setOnLabelSelectChangeListener(null);
        // The labels are reset on every bind, and setSelects then selects the label this row
        // chose (the first one until the user picks another; none after a deselect).
        goodEntityHolder.labelsView.setLabels(labeList);

        // No listener is set while the row's choice is restored, so this reports no select.
        goodEntityHolder.labelsView.setSelects(dataList.get(position).getLabel());
        //添加选择标签监听器
        goodEntityHolder.labelsView.setOnLabelSelectChangeListener(new LabelSelectChangeListener(position));
        //设置上传图片监听器
        goodEntityHolder.upImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload icon and the delete icon both call onClickUpImgListener. The callee
                // tells them apart by the view passed in.
                onClick.onClickUpImgListener(v, position);
            }
        });

        goodEntityHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.onClickUpImgListener(v, position);
            }
        });

        // The saved comment is put back before this bind's watcher is added.
        goodEntityHolder.editText.setText(dataList.get(position).getComment());
        // The tag marks which position this box shows now. A watcher compares against it to ignore
        // edits once the view has been rebound to another row.
        goodEntityHolder.editText.setTag(position);
        // A watcher is added on every bind and earlier ones stay attached. The tag check in
        // afterTextChanged lets only the watcher whose pos matches the current tag act.
        goodEntityHolder.editText.addTextChangedListener(new AddTextWatcher(goodEntityHolder, position));
    }

    public class AddTextWatcher implements TextWatcher{
        private GoodEntityHolder holder;
        private int pos ;

        public AddTextWatcher(GoodEntityHolder holder, int position) {
            this.holder = holder;
            pos = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Acts only when the box still shows this watcher's row and has focus. Text placed by
            // setText on an unfocused box is therefore not saved or reported.
            if ((Integer) holder.editText.getTag() == pos) {
                if (holder.editText.hasFocus()){
                    dataList.get(pos).setComment(s.toString());
                    // The parsed tag equals pos here, given the check above. The callback receives
                    // the row and the full new text.
                    onCommentListener.onCommentListener(Integer.parseInt(holder.editText.getTag().toString()),s.toString());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null goods list yields zero rows.
        return goodEntityList == null ? 0 : goodEntityList.size();
    }

    /**
     * Holds the views of one review row, looked up once when the holder is created.
     */
    class GoodEntityHolder extends RecyclerView.ViewHolder {

        private TextView goodsName;
        private TextView goodsPrice;
        private TextView goodsKw;
        private TextView goodsCount;

        private ImageView goodsIcon;
        //上传图片
        private ImageView upImage;
        //删除图片
        private ImageView deleteImage;
        //标签
        private CustomLabelsView labelsView;

        //商品评论内容
        private EditText editText;


        public GoodEntityHolder(View itemView) {
            super(itemView);
            goodsName = itemView.findViewById(R.id.item_comment_good_name);
            goodsCount = itemView.findViewById(R.id.item_comment_good_quantity);
            goodsKw = itemView.findViewById(R.id.item_comment_good_spec);
            goodsPrice = itemView.findViewById(R.id.item_comment_good_pice);

            goodsIcon = itemView.findViewById(R.id.item_comment_icon);
            upImage = itemView.findViewById(R.id.item_comment_upload_image_icon);
            deleteImage = itemView.findViewById(R.id.item_comment_upload_image_delete_icon);
            labelsView = itemView.findViewById(R.id.item_comment_labels);
            editText = itemView.findViewById(R.id.item_comment_edittext);
        }
    }


    private class LabelSelectChangeListener implements CustomLabelsView.OnLabelSelectChangeListener {
        private int row;

        public LabelSelectChangeListener(int row) {
            this.row = row;
        }

        @Override
        public void onLabelSelectChange(View label, String labelText, boolean isSelect, int position) {
            // Keeps the row's choice for the next bind, -1 when deselected, and forwards to the
            // same onClick callback; position comes from the labels view, row is the goods' row.
            dataList.get(row).setLabel(isSelect ? position : -1);
            onClick.onLabelSelectChange(label, labelText, isSelect, position, row);
        }
    }


    //上传图片点击事件
    public interface OnClickCommentListener {
        /**
         * Called for both the upload and the delete icon with the row position. The label callback
         * receives the label's index in the labels view and the goods row.
         */
        void onClickUpImgListener(View view, int postion);

        void onLabelSelectChange(View label, String labelText, boolean isSelect, int position, int row);

    }

    /**
     * Must be set before any icon or label is tapped, because clicks call it directly.
     */
    public void setOnClickCommentListener(OnClickCommentListener onClick) {
        this.onClick = onClick;
    }

    //编辑中返回的评论信息
    public interface OnCommentListener {
        void onCommentListener(int p, String content);
    }

    /**
     * Must be set before the user types in a focused comment box, because afterTextChanged calls
     * it directly.
     */
    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }


}
