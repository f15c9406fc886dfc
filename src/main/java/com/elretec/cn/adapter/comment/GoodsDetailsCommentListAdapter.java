/*
 * Feeds a ListView of product comments from one CommentModel, one row per entry in its data list.
 * getView reuses each row through a ViewHolder kept in the view's tag, clears the row's text
 * views, then fills in the comment text, a masked buyer name, the evaluation time, a rating label
 * looked up in a string array, and an avatar. Avatars go through Glide with a single circle-crop
 * transformation built once in the constructor and shared by all rows. A default portrait serves
 * as placeholder, as error image and as the image loaded when an entry has no avatar URL.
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
import com.elretec.cn.entity.comment.CommentModel;

import java.security.MessageDigest;

public class GoodsDetailsCommentListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so getCount, getItem and getView all read the model's current data list,
     * which must be non-null whenever the list asks for a count.
     */
    private CommentModel featuredCommentModel;
    /**
     * Rating labels loaded once from R.array.comment_type_array; getView indexes positions 0 to 2,
     * so the array needs at least three entries.
     */
    private String[] commentType;
    /**
     * Created once and passed to every avatar request rather than built per row.
     */
    private GlideCircleTransform glideCircleTransform;

    public GoodsDetailsCommentListAdapter(Context context, CommentModel featuredCommentModel) {
        this.context = context;
        this.featuredCommentModel = featuredCommentModel;
        commentType = this.context.getResources().getStringArray(R.array.comment_type_array);
        glideCircleTransform = new GlideCircleTransform(context);
    }

    @Override
    public int getCount() {
        return featuredCommentModel.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return featuredCommentModel.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id follows the position, not the comment, when
        // the data list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list has none to recycle; the five child lookups
        // happen once here and are cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_comment_list_item_layout, null);
            viewHolder = new ViewHolder();

            viewHolder.commentDate = convertView.findViewById(R.id.comment_date);
            viewHolder.commentUserName = convertView.findViewById(R.id.comment_user_name);
            viewHolder.commentValue = convertView.findViewById(R.id.goods_comment_list_item_comment_text);
            viewHolder.commentType = convertView.findViewById(R.id.comment_type);
            viewHolder.commentUserAvatar = convertView.findViewById(R.id.comment_user_avatar);

            convertView.setTag(viewHolder);
        } else {
            // Rows inflated by the branch above carry a ViewHolder tag, which is what makes this
            // cast hold.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each field below is cleared first and only written when the value is non-empty, so a
        // recycled row does not keep the text it showed for an earlier position.
        viewHolder.commentValue.setText("");
        viewHolder.commentUserName.setText("");
        viewHolder.commentDate.setText("");
        viewHolder.commentType.setText("");
        if (null != featuredCommentModel.getData() && featuredCommentModel.getData().size() > 0 && featuredCommentModel.getData().get(position) != null) {

            if (null != featuredCommentModel.getData().get(position).getComment() && !featuredCommentModel.getData().get(position).getComment().equals("")) {
                viewHolder.commentValue.setVisibility(View.VISIBLE);
                viewHolder.commentValue.setText(featuredCommentModel.getData().get(position).getComment());
            }


            // Only non-empty names reach nameHide, which keeps just the first and last characters.
            if (null != featuredCommentModel.getData().get(position).getBuyer_name() && !featuredCommentModel.getData().get(position).getBuyer_name().equals("")) {
                viewHolder.commentUserName.setText(nameHide(featuredCommentModel.getData().get(position).getBuyer_name()));
            }

            if (null != featuredCommentModel.getData().get(position).getEvaluation_time() && !featuredCommentModel.getData().get(position).getEvaluation_time().equals("")) {
                viewHolder.commentDate.setText(featuredCommentModel.getData().get(position).getEvaluation_time());
            }

            if (null != featuredCommentModel.getData().get(position).getEvaluation_time() && !featuredCommentModel.getData().get(position).getEvaluation_time().equals("")) {
                viewHolder.commentDate.setText(featuredCommentModel.getData().get(position).getEvaluation_time());
            }

            if (null != featuredCommentModel.getData().get(position).getEvaluation() && !featuredCommentModel.getData().get(position).getEvaluation().equals("")) {
                // Evaluation "1" maps to index 2 and "3" to index 0, so the array order is the
                // reverse of the code values. Any other value leaves the label empty.
                if (featuredCommentModel.getData().get(position).getEvaluation().equals("1")) {
                    viewHolder.commentType.setText(commentType[2]);
                } else if (featuredCommentModel.getData().get(position).getEvaluation().equals("2")) {
                    viewHolder.commentType.setText(commentType[1]);
                } else if (featuredCommentModel.getData().get(position).getEvaluation().equals("3")) {
                    viewHolder.commentType.setText(commentType[0]);
                }
            }


            // The default portrait is both placeholder and error image, so a row shows it while
            // loading and when the URL fails.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.mipmap.default_user_uead_portrait_icon);
            requestOptions.placeholder(R.mipmap.default_user_uead_portrait_icon);
            requestOptions.transform(glideCircleTransform);


            if (null != featuredCommentModel.getData().get(position).getAvatar() && !featuredCommentModel.getData().get(position).getAvatar().equals("")) {
                Glide.with(context).load(featuredCommentModel.getData().get(position).getAvatar()).apply(requestOptions).into(viewHolder.commentUserAvatar);
            } else {
                // An entry without an avatar URL still goes through Glide with the same options,
                // so the default portrait is circle-cropped too, and Glide replaces any load still
                // pending on this recycled ImageView.
                Glide.with(context).load(R.mipmap.default_user_uead_portrait_icon).apply(requestOptions).into(viewHolder.commentUserAvatar);
            }

        }
        return convertView;
    }


    /**
     * 将用户名中间部分替换为 "***"
     * @param name
     * @return
     */
    @NonNull
    private String nameHide(String name) {
        // Null, empty and one-character names come back unchanged. For longer input old holds the
        // characters between the first and last, e.g. "abcde" gives old "bcd".
        if (null!=name&&!name.equals("")&&name.length()>1){
            String old; //新建一个新串;
            if (name.length() < 2) {
                old=name.substring(2);
            } else {
                old=name.substring(1,name.length()-1);
            }
            // Since old.length() is name.length() - 2, substring(1 + old.length()) is only the
            // final character, so "abcde" becomes "a***e", "ab" becomes "a***b", and the result is
            // always five characters long.
            name = name.substring(0, 1) + "***" + name.substring(1 + old.length());
        }
        return name;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView commentValue;
        private TextView commentUserName;
        private TextView commentDate;
        private TextView commentType;
        private ImageView commentUserAvatar;
    }


    /**
     * 自定义圆形裁剪框
     */
    private class GlideCircleTransform extends BitmapTransformation {

        public GlideCircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are not used; the output size comes from the source's shorter
            // side.
            return circleCrop(pool, toTransform);
        }

        /**
         * Worked example: a 300x200 source gives size 200, x = 50 and y = 0, so the middle 200x200
         * square is kept and drawn as a circle of radius 100.
         */
        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A bitmap of this size and config is reused from Glide's pool when available; the
            // null check covers a pool that hands back none.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader and the canvas are both size by size, so the circle samples the squared
            // image pixel for pixel; anti-aliasing smooths its edge.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }
}
