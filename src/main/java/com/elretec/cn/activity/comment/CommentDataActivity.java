/*
 * Collects a rating, a text and an optional photo for each goods line of an order, then posts them
 * as one batch of comments. initView reads the goods list and order id from the launching Intent,
 * initData gives every row a default "H" rating and builds the adapter, and the adapter callbacks
 * keep the per-row maps commentTypes and commentList current. Sending requires text on every row.
 * With a picked image, the image is uploaded as Base64 first and the returned file name is stamped
 * on every entity before the commentary post; without one, the post goes out directly. An accepted
 * post sets result 201 and finishes.
 */
package com.elretec.cn.activity.comment;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.adapter.comment.CommentDataAdapter;
import com.elretec.cn.bean.ToCommentBean;
import com.elretec.cn.entity.comment.CommentRequestEntity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailGoodEntity;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.ImageUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品评论界面
 */

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class CommentDataActivity extends BaseActivity implements View.OnClickListener {
    //标题
    private TextView titleName;
    private LinearLayout back;
    //拍照后的照片Uri
    private Uri mOutPutFileUri;
    //选择的图片Uri
    private Uri selectImageUri;
    //选择后的相机或者图库的Bitmap
    private Bitmap selectImageBitmap;
    //获取图片的选择框
    private ActionSheetDialog  selectImageDialog;
    //动态点击事件ImageView
    private ImageView uploadImageIcon;
    //动态删除图片ImageView
    private ImageView deleteIcon;
    //订单里面的商品实体
    private ArrayList<OrderDetailGoodEntity> goodEntityList;
    //返回的订单号
    private int orderId;
    //选择图片的跳转码
    private int selectImageRequestCode = 100;
    //请求相机权限的跳转码
    private int requestPermissionCode = 312;
    //拍摄照片的跳转吗
    private int selectCameiaImageRequestCode = 101;
    //请求相册权限的跳转码
    private int checkPicturePermissionRequestCode = 102;
    //图片路径
    private String imagePath = "";
    //每件商品鉴定后的评论类型，按商品位置存放
    private Map<Integer,String> commentTypes = new HashMap<>();
    //评论内容集合
    private Map<Integer,String> commentList;
    //评论发送的标签TextView
    private TextView sendComment;
    //返回的类型退出的Dialog
    private NormalDialog backDialog;
    //提交评论的LIST
    private List<CommentRequestEntity> requestEntities = new ArrayList<>();
    //自定义的Dialog
    private DialogUtils dialogUtils;
    //评论RecyclerView
    private RecyclerView commentDataList;
    //评论列表的适配器
    private CommentDataAdapter adapter;
    //评论RecyclerView的LayoutManager
    private LinearLayoutManager layoutManager;
    //评论的标签
    private ArrayList<String> lableitem;
    //评论内容
    private String commentContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_data;
    }

    /**
     * Runs before initData and initListener, which both depend on the goods list, orderId and
     * commentList being set here.
     */
    @Override
    protected void initView() {
        titleName = findViewById(R.id.title_name);
        titleName.setText(R.string.good_comment);

        sendComment = findViewById(R.id.comment_send);
        sendComment.setOnClickListener(this);

        commentDataList = findViewById(R.id.comment_data_list);

        back = findViewById(R.id.title_back_btn);
        back.setOnClickListener(this);

        //获取上一个界面传递过来的OrderDetailGoodEntity商品实体
        goodEntityList = getIntent().getExtras().getParcelableArrayList("goodEntityList");

        // Both reads assume the launching Intent carries an extras bundle; if it is missing,
        // getExtras() returns null and these calls throw.
        orderId = getIntent().getExtras().getInt("orderId");

        // Keyed by row position, with an entry only for rows whose text is non-empty. Its size
        // therefore equals the goods count only when every row has text, which is the check
        // setComment relies on.
        commentList = new HashMap();
    }

    @Override
    protected void initData() {
        // One progress dialog is shared by both send paths; setComment shows it, and each exit
        // path (validation toast, unreadable image, network success or error) dismisses it.
        dialogUtils = new DialogUtils();

        //初始化标签评论
        lableitem = new ArrayList<String>();
        // Label order matters: the index of the tapped label (0, 1, 2) maps to "H", "Z", "C" in
        // onLabelSelectChange, and then to evaluation "3", "2", "1" in setComment.
        lableitem.add("好评");
        lableitem.add("中评");
        lableitem.add("差评");



        commentDataList.setHasFixedSize(true);
        commentDataList.setItemAnimator(new DefaultItemAnimator());

        //内部边框处理
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Replaces the default divider drawable with the app's own for the lines between rows.
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_decoration));
        commentDataList.addItemDecoration(divider);
        // Kept as a field because the image click handler uses findFirstVisibleItemPosition to
        // turn an adapter position into a child index.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentDataList.setLayoutManager(layoutManager);


        ArrayList<ToCommentBean> toCommentBeans = new ArrayList<>();
        // Builds one empty ToCommentBean per goods item and seeds a default "H" rating for the
        // same index. With 3 goods, keys 0, 1 and 2 all hold "H", so commentTypes.get(i) in
        // setComment never returns null.
        for (int i = 0 ;  i<goodEntityList.size();i++){
            ToCommentBean toCommentBean = new ToCommentBean();
            toCommentBean.setComment("");
            toCommentBeans.add(toCommentBean);
            commentTypes.put(i, "H");
        }

        //创建评论列表的适配器
        adapter = new CommentDataAdapter(goodEntityList,this,orderId,lableitem,toCommentBeans);
        commentDataList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {

        adapter.setOnClickCommentListener(new CommentDataAdapter.OnClickCommentListener() {
            // Each tap re-points the uploadImageIcon and deleteIcon fields to the views of the
            // tapped row, which setSelectImageToView later fills. The child index is the adapter
            // position minus the first visible position: for example, pos 5 with first visible
            // item 3 gives child 2. The tapped row must therefore be laid out on screen.
            @Override
            public void onClickUpImgListener(View v, int pos) {
                //获取图标的ImageView
                uploadImageIcon = commentDataList.getChildAt(pos-layoutManager.findFirstVisibleItemPosition()).findViewById(R.id.item_comment_upload_image_icon);
                //获取删除图标的ImageView
                deleteIcon = commentDataList.getChildAt(pos-layoutManager.findFirstVisibleItemPosition()).findViewById(R.id.item_comment_upload_image_delete_icon);
                Log.e("TAG",""+pos);
                if (v.getId() == R.id.item_comment_upload_image_icon){
                    //点击图片对图片进行选择
                    showSelectImageDialog();
                }else if (v.getId() == R.id.item_comment_upload_image_delete_icon){
                    //点击删除图片对图片进行取消添加
                    uploadImageIcon.setImageResource(R.mipmap.upload_image_icon);
                    // Making the icon clickable again lets the picker be reopened. Clearing
                    // selectImageUri and selectImageBitmap means the next send takes the no-image
                    // path, since onClick only checks selectImageUri.
                    uploadImageIcon.setClickable(true);
                    deleteIcon.setVisibility(View.GONE);
                    selectImageUri = null;
                    selectImageBitmap = null;
                    Log.e("TAG","图片已经被删除："+pos);
                }
            }

            //评论标签选择
            @Override
            public void onLabelSelectChange(View label,String labelText,boolean isSelect, int position, int row) {
                // Each goods keeps its own commentType, by its row; the label choice in a row
                // decides the rating sent for that item only.
                if (isSelect) {
                    // position is the index of the label inside the row, and row is the goods
                    // index used as the key in commentTypes.
                    if (position==0){
                        commentTypes.put(row, "H");

                    }else if (position==1){
                        commentTypes.put(row, "Z");

                    }else if (position==2){
                        commentTypes.put(row, "C");

                    }

                } else {
                    // Deselecting a row's label returns its rating to "H", so an unrated item is
                    // sent as the highest grade.
                    commentTypes.put(row, "H");
                }

            }
        });

        adapter.setOnCommentListener(new CommentDataAdapter.OnCommentListener() {
            @Override
            public void onCommentListener(int pos, String comment) {
                // Positions outside the goods list are ignored, so commentList keys stay within
                // 0..size-1 and the size comparison in setComment stays meaningful.
                if (pos<goodEntityList.size()){
                    //指定删除map中指定的评论
                    if("".equals(comment)){
                        // Removing the entry, rather than storing an empty string, keeps
                        // commentList.size() equal to the number of rows that actually have text.
                        commentList.remove(pos);
                    }else {
                        commentList.put(pos,comment);
                        LogManager.e("TAG",commentList.get(pos));
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // A set selectImageUri is resolved to a file path so it can be decoded and uploaded;
            // otherwise null tells setComment to post without an image. Only one image is held for
            // the whole screen.
            case R.id.comment_send:
                //判断是否添加图片信息
                if (selectImageUri!=null){
                    //选择相册图库
                    setComment(getImagePath(selectImageUri));
                    Log.e("TAG","传入了图片地址");
                }else {
                    setComment(null);
                    Log.e("TAG","没有传入图片地址");
                }
                break;
            case R.id.title_back_btn:
                Log.e("TAG","已经被销魂");
                back();
                break;
        }
    }


    /**
     * 发送评论
     */
    public void setComment(String path){

        // The dialog is shown before validation, so the failing branch at the end must dismiss it
        // itself.
        dialogUtils.showDialog(this);

        LogManager.e("TAG",goodEntityList.size()+"-----"+commentList.size());

        // Because keys only run from 0 to n-1 and empty texts are removed, equal sizes mean every
        // row has text. For example, 3 goods with 2 comments fall through to the "cannot be empty"
        // toast. The image branch builds the entities first and sends only after the upload
        // succeeds.
        if (path!=null&&goodEntityList.size()==commentList.size()){
            //判断是否上传图片
            //清空之前的已经点击过的内容
            requestEntities.clear();

            //遍历存放数据到Entity
            for (int i = 0;i<goodEntityList.size();i++){
                // requestEntities is rebuilt in row order on every send, so a retry after a failed
                // upload or post does not duplicate entries.
                CommentRequestEntity requestEntity = new CommentRequestEntity();
                //根据这件商品的评论类型设置评价等级
                String commentType = commentTypes.get(i);
                // The codes map to evaluations as H becomes "3", Z becomes "2" and C becomes "1";
                // initData guarantees a code exists for every row.
                if (commentType.equals("H")){
                    requestEntity.setEvaluation("3");

                }else if (commentType.equals("Z")){
                    requestEntity.setEvaluation("2");

                }else if (commentType.equals("C")){
                    requestEntity.setEvaluation("1");

                }
                //传递同一个订单中的商品rec_id评论内容
                requestEntity.setComment(commentList.get(i));
                //添加请求参数记录号
                requestEntity.setRec_id(""+goodEntityList.get(i).getRec_id());

                requestEntities.add(requestEntity);

            }

            //首先上传图片，上传成功后再带上返回的图片地址提交评论
            submitCommentImage(getBitmapByPath(path));

        }else if (path==null&&goodEntityList.size()==commentList.size()){
            //判断是否上传图片
            requestEntities.clear();

            //遍历存放数据到Entity
            for (int i = 0;i<goodEntityList.size();i++){
                // This loop builds the same entities as the image branch, but without comment_img,
                // because no upload happens on this path.
                CommentRequestEntity requestEntity = new CommentRequestEntity();

                String commentType = commentTypes.get(i);
                if (commentType.equals("H")){
                    requestEntity.setEvaluation("3");

                }else if (commentType.equals("Z")){
                    requestEntity.setEvaluation("2");

                }else if (commentType.equals("C")){
                    requestEntity.setEvaluation("1");

                }
                //传递同一个订单中的商品rec_id评论内容
                requestEntity.setComment(commentList.get(i));
                //添加请求参数记录号
                requestEntity.setRec_id(""+goodEntityList.get(i).getRec_id());

                requestEntities.add(requestEntity);

            }


            // The array is sized exactly to the list, and Gson serialises it into one JSON string
            // sent as the single "comments" form field.
            int size = requestEntities.size();
            CommentRequestEntity[] objects = (CommentRequestEntity[]) requestEntities.toArray(new CommentRequestEntity[size]);

            Map<String,String> params = new HashMap<>();
            params.put("comments",new com.google.gson.Gson().toJson(objects));

            // The order id for the whole batch comes from the first goods entity, so the goods
            // list must hold at least one item when this line runs.
            OkHttpUtils.getInstance(this)
                    .post("https://api.shop.example/app/member/order/" + goodEntityList.get(0).getOrder_id() + "/commentary",
                            params,new MyNetWorkCallback(){
                        @Override
                        public void onSuccess(String t) {
                            // The dialog is dismissed before the refusal check so it closes
                            // whether or not the server accepts the comments.
                            dialogUtils.dismissDialog();
                            Log.e("TAG","无图片的判断成功："+t);
                            if (commentRefused(t)) {
                                return;
                            }
                            CustomToast.makeText(CommentDataActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
                            // Result code 201 is only set after an accepted post, so the caller
                            // can tell that the comments were stored.
                            CommentDataActivity.this.setResult(201);
                            CommentDataActivity.this.finish();
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // On a transport error the page and all entered data stay as they are,
                            // so the user can send again.
                            dialogUtils.dismissDialog();
                            Log.e("TAG","无图片的判断失败："+errorMsg);
                        }
                    });

        }else {
            CustomToast.makeText(this,"商品评论不能为空哦",Toast.LENGTH_SHORT).show();
            dialogUtils.dismissDialog();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirmation dialog as the title back button, instead
        // of closing the page at once.
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            //弹出初始化
             back();
        }

        return false;
    }

    /**
     * 将选择的图片显示到界面
     */
    private void setSelectImageToView() {
        // A selected Uri, whether from the gallery or the camera output, takes priority and is
        // loaded by Glide. Otherwise the camera target Uri is shown. If neither is set, the row
        // keeps its upload icon.
        if (selectImageUri != null) {
            //获取到图片设置到ImageView上面来
            Glide.with(this)
                    .load(selectImageUri)
                    .into(uploadImageIcon);
            //设置不能被点击
            uploadImageIcon.setClickable(false);
            //设置侧边图标显示
            deleteIcon.setVisibility(View.VISIBLE);

        } else if (mOutPutFileUri != null) {
            uploadImageIcon.setImageURI(mOutPutFileUri);
            //设置不能被点击
            uploadImageIcon.setClickable(false);
            //设置侧边图标显示
            deleteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The sheet is built once and reused. The first call both builds and shows it, and later calls
     * only show it again.
     */
    private void showSelectImageDialog() {
        if (selectImageDialog==null){
            final String[] stringItems = {"拍照", "去相册选择"};
            selectImageDialog = new ActionSheetDialog(this, stringItems, null);
            selectImageDialog.title("选择图片获取方式").titleTextSize_SP(14.5f).show();
            selectImageDialog.cancelText(getResources().getColor(R.color.goods_details_name_color));
            selectImageDialog.itemTextColor(getResources().getColor(R.color.goods_details_name_color));
            selectImageDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Item positions follow the stringItems order: 0 is the camera and 1 is the
                    // gallery. Each goes through its permission check first.
                    if (position == 1) {
                        checkPicturePermission();//判断是否有访问相册的权限
                        selectImageDialog.dismiss();
                    } else if (position == 0) {
                        checkCameraPermission();//判断是否有访问相机的权限
                        selectImageDialog.dismiss();
                    }
                }
            });
        }else{
            selectImageDialog.show();
        }


    }

    /**
     * The dialog is built lazily and reused. Only the confirm button finishes the page, and it
     * does so without setting a result, so the caller does not receive 201.
     */
    private void back() {
        if (backDialog==null){
            backDialog = new NormalDialog(CommentDataActivity.this);
            backDialog.content("放弃评价吗？");
            backDialog.isTitleShow(false);
            backDialog.cornerRadius(5);
            backDialog.contentGravity(Gravity.CENTER);
            backDialog.bgColor(getResources().getColor(R.color.lmz_bg));
            backDialog.dividerColor(getResources().getColor(R.color.line_color_2));
            backDialog.contentTextColor(getResources().getColor(R.color.goods_details_name_color));
            backDialog.btnTextSize(15.5f, 15.5f);
            backDialog.btnTextColor(Color.parseColor("#333333"), Color.parseColor("#B3272D"));
            backDialog.btnPressColor(Color.parseColor("#ffd2d2d2"));
            backDialog.widthScale(0.85f);
            backDialog.setOnBtnClickL(
                    new OnBtnClickL() {//取消
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {//确定
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                            CommentDataActivity.this.finish();
                        }
                    });

        }
        backDialog.show();
    }

    /**
     * Gallery access is gated on WRITE_EXTERNAL_STORAGE. When it is missing, a request is made
     * with checkPicturePermissionRequestCode, and onRequestPermissionsResult continues to
     * toPicture once it is granted.
     */
    private void checkPicturePermission() {
        if (SystemUtils.checkPerissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {//判断是否有访问相册的权限
            toPicture();
        } else {
            SystemUtils.startRequestPermission(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, checkPicturePermissionRequestCode);
        }
    }

    /**
     * When CAMERA permission is missing, the request goes out with requestPermissionCode, which
     * onRequestPermissionsResult matches to call toCamera.
     */
    private void checkCameraPermission() {
        if (SystemUtils.checkPerissions(this, Manifest.permission.CAMERA)) {//判断是否有访问相机的权限
            toCamera();
        } else {
            SystemUtils.startRequestPermission(this,new String[]{Manifest.permission.CAMERA}, requestPermissionCode);
        }
    }

    /**
     * 跳转到选择图片界面
     */
    private void toPicture() {
        // The picker's chosen image comes back through onActivityResult as data.getData() under
        // selectImageRequestCode.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, selectImageRequestCode);
    }

    /**
     * 跳转到相机界面拍照
     */
    private void toCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //将拍摄照片的临时图片存储到手机中
        String path = Environment.getExternalStorageDirectory().toString() + "/LMZ";
        // The LMZ folder under external storage is created on first use, so the camera app has a
        // directory to write into.
        File path12 = new File(path);
        if (!path12.exists()) {
            path12.mkdirs();
        }
        File mediaFile = new File(path12, System.currentTimeMillis() + ".jpg");//用当前时间给取得的图片命名
        // The file Uri is stored in a field so onActivityResult can fall back to it when the
        // camera writes to EXTRA_OUTPUT and returns no Uri of its own.
        mOutPutFileUri = Uri.fromFile(mediaFile);
        // 更改系统默认存储路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        startActivityForResult(intent, selectCameiaImageRequestCode);

    }

    /**
     * 服务器拒绝（如商品已评价、登录过期）时提示评价失败，不算评论成功，留在本页
     */
    private boolean commentRefused(String t) {
        // Any status_code other than 200 counts as refused. For example, {"status_code":422} shows
        // the comment_fail toast and returns true, so the caller neither sets a result nor
        // finishes. A body that cannot be parsed, or that lacks the key, also returns true, but
        // without a toast.
        try {
            if (new JSONObject(t).getInt("status_code") != 200) {
                CustomToast.makeText(CommentDataActivity.this, getResources().getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
                return true;
            }
            return false;
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * 提交图片
     */
    private void submitCommentImage(Bitmap refundVoucher) {
        //图片读不出来（例如相册里没有本地文件的图片）时不提交评论，留在本页
        if (refundVoucher == null) {
            // The dialog is dismissed here because this early return skips the network callbacks
            // that would normally close it.
            dialogUtils.dismissDialog();
            CustomToast.makeText(CommentDataActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
            return;
        }
        //图片转为Base64字符串
        String im = ImageUtils.Bitmap2StrByBase64(refundVoucher);

        Map<String,String> params = new HashMap<>();
        params.put("file",im);
        // The type is taken from the extension of the imagePath field, using the rules in
        // getImageType.
        params.put("type",getImageType(imagePath));

        OkHttpUtils.getInstance(this)
                .post("https://api.shop.example/app/upload",params,new MyNetWorkCallback(){

                    @Override
                    public void onSuccess(String t) {
                        Log.e("CommentDataActivity成功",t);
                        //传递上传后返回的图片地址
                        String file;
                        try {
                            // Expects a body shaped like {"data":{"file":...}}. A parse failure is
                            // routed to this callback's own onError, which dismisses the dialog
                            // and stops before any comment is posted.
                            file = new JSONObject(t).getJSONObject("data").getString("file");
                        } catch (JSONException e) {
                            onError(-1, t);
                            return;
                        }
                        // The single uploaded image is attached to every entity in the batch,
                        // because only one image is kept for the whole screen.
                        for (CommentRequestEntity requestEntity : requestEntities) {
                            requestEntity.setComment_img("http://cdn.shop.example/" + file);
                        }

                        int size = requestEntities.size();
                        CommentRequestEntity[] objects = (CommentRequestEntity[]) requestEntities.toArray(new CommentRequestEntity[size]);

                        Log.e("TAG",objects.toString());

                        Map<String,String> params = new HashMap<>();
                        params.put("comments",new com.google.gson.Gson().toJson(objects));

                        // This second request matches the no-image post, except that every entity
                        // now carries comment_img.
                        OkHttpUtils.getInstance(CommentDataActivity.this)
                                .post("https://api.shop.example/app/member/order/" + goodEntityList.get(0).getOrder_id() + "/commentary",
                                        params,new MyNetWorkCallback(){
                                @Override
                                public void onSuccess(String t) {
                                    Log.e("TAG","有图片的判断成功："+t);
                                    // The dialog is dismissed first, so it closes whether or not
                                    // the comment is refused.
                                    dialogUtils.dismissDialog();
                                    if (commentRefused(t)) {
                                        return;
                                    }
                                    CustomToast.makeText(CommentDataActivity.this,"评论成功",Toast.LENGTH_SHORT).show();
                                    CommentDataActivity.this.setResult(201);
                                    CommentDataActivity.this.finish();
                                }

                                @Override
                                public void onError(int errorCode, String errorMsg) {
                                    // The post failed after the upload succeeded. The page stays
                                    // open, and a new send uploads the image again.
                                    dialogUtils.dismissDialog();
                                    Log.e("TAG","有图片的判断失败："+errorMsg);
                                }
                            });
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // 图片没传上去时不提交评论，留在本页可再次发送
                        dialogUtils.dismissDialog();
                        Log.e("CommentDataActivity失败",errorMsg);
                    }
                });

    }

    /**
     * 获取上传图片的类型后缀
     * @param fileUrl 上传图片路径
     * @return 图片后缀
     */
    private String getImageType(String fileUrl){
        // Returns the text after the last dot of the file name. For example, "/a/b/123.jpg" gives
        // "jpg". With no dot, lastIndexOf returns -1, so substring(0) returns the whole name:
        // "photo" stays "photo" and "" stays "".
        File file = new File(fileUrl);
        String fileName = file.getName();
        String str = fileName.substring(fileName.lastIndexOf(".") + 1);
        return str;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code tells which flow asked: requestPermissionCode leads to the camera, and
        // checkPicturePermissionRequestCode leads to the gallery.
        if (requestCode == requestPermissionCode) {
            // Results are handled only on API 21, 22 and 23 or later. A grantResults[0] of 0
            // equals PERMISSION_GRANTED, and any other value shows the manual-grant toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                if (grantResults[0] != 0) {
                    CustomToast.makeText(CommentDataActivity.this, "没有访问相机的权限，请手动给该应用授权", Toast.LENGTH_LONG).show();
                } else {
                    toCamera();
                }
            }
        } else if (requestCode == checkPicturePermissionRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                if (grantResults[0] != 0) {
                    CustomToast.makeText(CommentDataActivity.this, "没有访问相册的权限，请手动给该应用授权", Toast.LENGTH_LONG).show();
                } else {
                    toPicture();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //图片选择
        if (requestCode == selectImageRequestCode) {
            // Cancelling the picker returns null data, which leaves any earlier selection and the
            // row icon unchanged.
            if (data != null) {
                //获取选择后的图片Uri
                selectImageUri = data.getData();
                //刷新图片
                setSelectImageToView();
            }
        } else if (requestCode == selectCameiaImageRequestCode) {//相机图片获取
            if (data != null) {
                // A camera result that carries a data Uri takes priority over the Bitmap extra and
                // over the output file.
                selectImageUri = data.getData();
            }
            //未获取到Uri时，从返回的data中取Bitmap
            if (selectImageUri == null) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The "data" extra holds the camera's returned Bitmap. When it is present,
                        // the output file Uri is not used.
                        selectImageBitmap = (Bitmap) bundle.get("data");
                    } else {
                        CustomToast.makeText(CommentDataActivity.this, "获取拍照图片失败！", Toast.LENGTH_SHORT).show();
                    }
                }
                //拍照写入了输出文件时，使用输出文件的Uri
                if (resultCode == RESULT_OK && selectImageBitmap == null) {
                    // On RESULT_OK with no Bitmap, the file written to EXTRA_OUTPUT becomes the
                    // selection, so the send path can resolve and decode it like a picked image.
                    selectImageUri = mOutPutFileUri;
                }
            }
            //刷新图片
            setSelectImageToView();
        }
    }

    /**
     * 获取Uri对应的图片文件路径
     */
    private String getImagePath(Uri uri) {
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    // The cursor is closed in finally, so it is released on both the early return
                    // and the fall-through.
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /**
     * 根据路径获得图片，然后压缩图片
     */
    public Bitmap getBitmapByPath(String url) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // inSampleSize 4 decodes at a quarter of the width and height, one sixteenth of the
        // pixels: a 4000x3000 photo becomes 1000x750. RGB_565 stores 2 bytes per pixel with no
        // alpha channel.
        op.inSampleSize = 4;
        op.inPreferredConfig = Bitmap.Config.RGB_565;//表示16位位图 565代表对应三原色占的位数

        // decodeFile returns null for an unreadable or missing file, and submitCommentImage checks
        // for that before uploading.
        Bitmap bitmap = BitmapFactory.decodeFile(url, op);
        return bitmap;
    }
}
