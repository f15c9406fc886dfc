/*
 * Shows a product's reviews from a CommentListDataModel. Each row shows a masked buyer name, the
 * evaluation time, a rating label taken from a string array, the comment text (hidden when empty),
 * and the avatar. Glide loads the avatar and crops it to a circle using the inner
 * BitmapTransformation, with a default portrait as placeholder, error and fallback image. Text
 * fields are cleared before each bind, so recycled views never keep another review's values. The
 * rating array and the transform are created once in the constructor and shared by all rows.
 */
package com.elretec.cn.adapter.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.elretec.cn.R;
import com.elretec.cn.application.ElretecApplication;
import com.elretec.cn.entity.comment.CommentDataEntity;
import com.elretec.cn.entity.comment.CommentListDataModel;

import java.security.MessageDigest;

public class CommentListAdapter extends BaseAdapter {

    private Context context;
    private CommentListDataModel commentModel;
    private String[] commentType;

    private GlideCircleTransform glideCircleTransform;
    public CommentListAdapter(Context context,CommentListDataModel commentModel){
        this.context = context;
        this.commentModel = commentModel;
        // Read once from the application's resources. getView uses indexes 0 to 2, so the array
        // needs at least three entries.
        commentType = ElretecApplication.getApplicationContext.getResources().getStringArray(R.array.comment_type_array);
        // One transform instance serves every avatar request.
        glideCircleTransform = new GlideCircleTransform(context);
    }

    @Override
    public int getCount() {
        // getData must be non-null, because its size is read directly.
        return commentModel.getData().size() ;
    }

    @Override
    public Object getItem(int position) {
        return commentModel.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if(convertView == null){
            convertView =  LayoutInflater.from(context).inflate(R.layout.goods_comment_list_item_layout,null);
            viewHolder = new ViewHolder();
            viewHolder.commentDate =  (TextView) convertView.findViewById(R.id.comment_date);
            viewHolder.commentUserName = (TextView) convertView.findViewById(R.id.comment_user_name);
            viewHolder.commentValue = (TextView) convertView.findViewById(R.id.goods_comment_list_item_comment_text);
            viewHolder.commentType = (TextView) convertView.findViewById(R.id.comment_type);
            viewHolder.commentUserAvatar = (ImageView) convertView.findViewById(R.id.comment_user_avatar);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Fields are cleared first, so a null or empty value leaves no text of an earlier row.
        viewHolder.commentUserName.setText("");
        viewHolder.commentDate.setText("");
        viewHolder.commentType.setText("");
        // The remaining fields are filled only for a non-null entry in a non-empty list. Otherwise
        // the row keeps its cleared texts.
        if(commentModel.getData() != null && commentModel.getData().size() > 0 && commentModel.getData().get(position) != null){


            // The comment view is shown for a non-empty comment and hidden otherwise.
            if(commentModel.getData().get(position).getComment() != null && !commentModel.getData().get(position).getComment().equals(""))
            {
                viewHolder.commentValue.setVisibility(View.VISIBLE);
                viewHolder.commentValue.setText(commentModel.getData().get(position).getComment());
            }else{
                viewHolder.commentValue.setVisibility(View.GONE);
            }

            if(commentModel.getData().get(position).getBuyer_name() != null && !commentModel.getData().get(position).getBuyer_name().equals(""))
            if(commentModel.getData().get(position).getBuyer_name() != null && !commentModel.getData().get(position).getBuyer_name().equals(""))
            {
                // The name is shown masked by nameHide. A null or empty name leaves the field
                // blank.
                viewHolder.commentUserName.setText(nameHide(commentModel.getData().get(position).getBuyer_name()));
            }

            if(commentModel.getData().get(position).getEvaluation_time() != null && !commentModel.getData().get(position).getEvaluation_time().equals("")){
                viewHolder.commentDate.setText(commentModel.getData().get(position).getEvaluation_time());
            }


            if(commentModel.getData().get(position).getEvaluation_time() != null && !commentModel.getData().get(position).getEvaluation_time().equals("")){
                viewHolder.commentDate.setText(commentModel.getData().get(position).getEvaluation_time());
            }

            if(commentModel.getData().get(position).getEvaluation() != null && !commentModel.getData().get(position).getEvaluation().equals("")){
                // Evaluation "1" maps to index 2, "2" to 1 and "3" to 0; any other value leaves
                // the text empty.
                if(commentModel.getData().get(position).getEvaluation().equals("1")){
                    viewHolder.commentType.setText(commentType[2]);
                }else if(commentModel.getData().get(position).getEvaluation().equals("2")){
                    viewHolder.commentType.setText(commentType[1]);
                }else if(commentModel.getData().get(position).getEvaluation().equals("3")){
                    viewHolder.commentType.setText(commentType[0]);
                }
            }


            // Error and placeholder use the same default portrait. The circle transform applies to
            // every load below, including the default one.
            RequestOptions requestOptions  = new RequestOptions();
            requestOptions.error(R.mipmap.default_user_uead_portrait_icon);
            requestOptions.placeholder(R.mipmap.default_user_uead_portrait_icon);
            requestOptions.transform(glideCircleTransform);
            // A null or empty avatar URL loads the default portrait resource through the same
            // options, so it is also shown as a circle.
            if(commentModel.getData().get(position).getAvatar() != null && !commentModel.getData().get(position).getAvatar().equals("")){
                Glide.with(context).load(commentModel.getData().get(position).getAvatar()).apply(requestOptions).into(viewHolder.commentUserAvatar);
            }else{
                Glide.with(context).load(R.mipmap.default_user_uead_portrait_icon).apply(requestOptions).into(viewHolder.commentUserAvatar);
            }
        }

        return convertView;
    }


    /**
     * 隐藏用户名中间部分
     */
    @NonNull
    private String nameHide(String name) {
        String newName = name;
        // Null, empty and one-character names are returned unchanged; for example, "a" stays "a".
        // Only names of two or more characters are masked.
        if(name != null && !name.equals("")){
            if(name.length() > 1){
                String subNameStr;
                if(name.length() < 2){
                    subNameStr = name.substring(2);
                }else{
                    subNameStr = name.substring(1,name.length()-1);
                }
                // Keeps the first and last characters and puts "***" between them; "ab" becomes
                // "a***b".
                newName = name.substring(0,1) + "***" + name.substring(name.length()-1);
            }
        }
        return newName;
    }

    private class ViewHolder{
        private ImageView commentUserAvatar;
        private TextView commentUserName;
        private TextView commentType;
        private TextView commentValue;
        private TextView commentDate;
    }




    private class GlideCircleTransform extends BitmapTransformation {


        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform,int outWidth, int outHeight) {
            // outWidth and outHeight are not used. The result is always a square with the source's
            // shorter side as its length.
            return circleCrop(pool, toTransform);
        }

        private  Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // The crop is the centred square of the shorter side. For a 200x100 source, size is
            // 100, x is 50 and y is 0, so columns 50 to 149 are kept.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A bitmap of the right size is reused from Glide's pool when one is available.
            // Otherwise a new ARGB_8888 bitmap is made, whose alpha channel lets the corners stay
            // transparent.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the squared image, so drawing a circle fills it with the picture.
            // Anti-aliasing smooths the edge.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The circle is centred in the square with radius size/2. For size 100, the centre is
            // (50, 50) and the radius is 50.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }
}
