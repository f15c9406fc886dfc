/*
 * Lets the user write a comment for one ordered goods item, rate it with one of three labels and
 * optionally attach one photo from the gallery or the camera, then submits it. initData takes the
 * goods entity and order id from the launching intent, and when no entity was passed it requests
 * the order detail so that MyHandler can fill in detailGoodEntity. Submitting runs as a chain
 * through MyHandler, keyed by the "op" value: compress the image, upload it as Base64, then send
 * the comment with the returned file name. Steps are skipped when there is no image. Image state
 * lives in selectImageUri, mOutPutFileUri and imagePath, and the rating lives in commentType;
 * click handlers, activity results and permission results all read and write these fields.
 */
package com.elretec.cn.activity.comment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.api.CommentApi;
import com.elretec.cn.api.FileUploadApi;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.customviews.CustomLabelsView;
import com.elretec.cn.entity.comment.CommentRequestEntity;
import com.elretec.cn.entity.comment.CommentRequestModel;
import com.elretec.cn.entity.file.UploadImageRequestModel;
import com.elretec.cn.entity.order.orderDetail.OrderDetailGoodEntity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailModel;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.ImageUtils;
import com.elretec.cn.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private View backBtn;
    private ImageView goodIcon;
    private TextView goodName;
    private TextView goodSpace;
    private TextView goodPrce;
    private ImageView uploadImageIcon;
    private EditText commentEdittext;
    private CustomLabelsView commentTypeLabeView;
    private TextView goodQuantity;
    private TextView commentBtn;
    private ImageButton deleteIcon;

    /**
     * Request codes that tell the results apart in onActivityResult and
     * onRequestPermissionsResult, so their values must stay distinct. requestPermissionCode is
     * used only for the camera permission.
     */
    private int selectImageRequestCode = 100;
    private int requestPermissionCode = 312;
    private int selectCameiaImageRequestCode = 101;
    private int checkPicturePermissionRequestCode = 102;

    /**
     * Content Uri of the chosen image, from a gallery pick or from a camera result that carries a
     * Uri; toComment and setSelectImageToView check it before mOutPutFileUri.
     */
    private Uri selectImageUri;
    private Bitmap selectImageBitmap;
    /**
     * File Uri the camera writes into. It is set before the camera starts and cleared when the
     * camera is cancelled or the image is deleted.
     */
    private Uri mOutPutFileUri;

    /**
     * Created while the activity is constructed, so it handles messages on that thread; every
     * asynchronous result (compression, upload, comment, order detail) arrives here.
     */
    private MyHandler myHandler = new MyHandler();
    private ActionSheetDialog selectImageDialog;

    /**订单ID*/
    private int orderId;

    /**评论对象*/
    private OrderDetailGoodEntity detailGoodEntity;

    /**根据订单ID获取到的订单信息实体*/
    private OrderDetailModel orderDetailModel;

    /**
     * File path of the image to compress. getImageType reads it again later to get the upload
     * type, so it has to stay set until the upload request is built.
     */
    private String imagePath = "";

    /**评论类型*/
    private String commentType = "H";

    private ArrayList<String> labeList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        //商品展示布局
        goodIcon = (ImageView) findViewById(R.id.comment_good_image_icon);
        goodName = (TextView) findViewById(R.id.comment_good_name);
        goodSpace = (TextView) findViewById(R.id.comment_good_spec);
        goodPrce = (TextView) findViewById(R.id.comment_good_pice);

        //上传图片区域
        uploadImageIcon = (ImageView) findViewById(R.id.comment_upload_image_icon);
        uploadImageIcon.setOnClickListener(this);

        //评论文本框区域
        commentEdittext = (EditText) findViewById(R.id.comment_edittext);

        //评论类型选择
        commentTypeLabeView = (CustomLabelsView) findViewById(R.id.comment_labels);
        commentTypeLabeView.setOnLabelSelectChangeListener(new LabelSelectChangeListener());

        //商品数量
        goodQuantity = (TextView) findViewById(R.id.comment_good_quantity);
        deleteIcon = (ImageButton) findViewById(R.id.comment_upload_image_delete_icon);
        deleteIcon.setOnClickListener(this);

        //提交评价按钮
        commentBtn = (TextView) findViewById(R.id.comment_send_comment_btn);
        commentBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The order matters: LabelSelectChangeListener maps positions 0, 1 and 2 to "H", "Z" and
        // "C".
        labeList.add("好评");
        labeList.add("中评");
        labeList.add("差评");
        commentTypeLabeView.setLabels(labeList);
        commentTypeLabeView.setSelects(0);

        //获取上个界面传来的参数
        detailGoodEntity = (OrderDetailGoodEntity) getIntent().getExtras().getSerializable("goodEntity");
        orderId = getIntent().getExtras().getInt("orderId");
        if (detailGoodEntity != null){
            //如果是从订单详情订单点击评价进来，这里需要更新商品数据
            //商品图片icon
            Glide.with(this).load("http://www.shop.example/" + detailGoodEntity.getGoods_image()).into(goodIcon);
            //商品展示布局
            goodName.setText(detailGoodEntity.getGoods_name());
            goodPrce.setText("¥" + detailGoodEntity.getPrice());
            goodSpace.setText(detailGoodEntity.getSpecification());
            goodQuantity.setText("X" + detailGoodEntity.getQuantity());
        }else {
            //如果从相应的入口进来没有带过产来的商品实体，这里就走接口获取数据
            OrderApis.getOrderApis(this).getOrderDetail(myHandler, "" + orderId, "40", this);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn){
            finish();
        }else if (v.getId() == R.id.comment_upload_image_icon){
            showSelectImageDialog();
        }else if(v.getId() == R.id.comment_send_comment_btn){
            // toComment only starts the asynchronous chain; the keyboard is hidden right away,
            // without waiting for the result.
            toComment();
            closeKeyboard();
        }else if (v.getId() == R.id.comment_upload_image_delete_icon){
            // Restores the placeholder and makes it clickable again, then clears all three image
            // sources. With them cleared, toComment falls through to a comment without an image.
            uploadImageIcon.setImageResource(R.mipmap.upload_image_icon);
            uploadImageIcon.setClickable(true);
            deleteIcon.setVisibility(View.GONE);

            selectImageUri = null;
            selectImageBitmap = null;
            mOutPutFileUri = null;
            Log.e("TAG", "图片已经被删除：");
        }
    }

    /**
     * 软键盘隐藏法
     */

    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window provides the token; commentBtn is used because it was just
        // tapped.
        imm.hideSoftInputFromWindow(commentBtn.getWindowToken(), 0);
    }

    /**
     * 提交评价，检查是否选择了图片，然后将图片压缩，将图片编码之后再上传
     */
    private void toComment() {
        // Image sources are checked in order: gallery Uri, then camera file, then none.
        if (selectImageUri != null){
            // Queries the DATA column to turn the content Uri into a file path. When the cursor
            // has no row, imagePath keeps its earlier value.
            String[] proj = { MediaStore.MediaColumns.DATA };
            Cursor cursor = getContentResolver().query(selectImageUri, proj, null, null, null);
            if (cursor != null){
                if (cursor.moveToFirst()){
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                    imagePath = cursor.getString(column_index);
                }
                cursor.close();
                // With a null or empty path this call ends without compressing or submitting
                // anything.
                if (imagePath != null && !imagePath.equals("")){
                    //压缩图片,并且获取到压缩好的bitmap
                    ImageUtils.densenessBitmap(myHandler, imagePath,false);
                }
            }
        }else if (mOutPutFileUri != null){
            // The Uri was built with Uri.fromFile, so getPath returns the file path directly.
            imagePath = mOutPutFileUri.getPath();
            ImageUtils.densenessBitmap(myHandler,imagePath, true);
        }else {
            //不传图片的评论，如果请选择相机和图库中没有图片就走这个方法
            submitComment(null);
        }
    }

    /**
     * 选择评论图片提示按钮
     */
    private void showSelectImageDialog() {
        // The dialog is built and shown on the first call only; later calls just show it again.
        // The item listener dismisses it after each choice.
        if (selectImageDialog == null){
            String[] stringItems = {"拍照", "去相册选择"};
            selectImageDialog = new ActionSheetDialog(this, stringItems, null);
            selectImageDialog.title("选择图片获取方式").titleTextSize_SP(14.5f).show();
            selectImageDialog.cancelText(getResources().getColor(R.color.goods_details_name_color));
            selectImageDialog.itemTextColor(getResources().getColor(R.color.goods_details_name_color));

            selectImageDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow stringItems: 0 is the camera and 1 is the gallery.
                    if (position == 1){//去相册选择 检查相册权限
                        checkPicturePermission();
                        selectImageDialog.dismiss();
                    }else if (position == 0){//拍照获取
                        checkCameraPermission();
                        selectImageDialog.dismiss();
                    }
                }
            });
        }else {
            selectImageDialog.show();
        }
    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        // With the permission already held the camera starts now. Otherwise the request result
        // comes back with requestPermissionCode and onRequestPermissionsResult starts it.
        if (SystemUtils.checkPerissions(this, Manifest.permission.CAMERA)){//检测相机权限
            toCamera();
        }else {//请求相机权限
            SystemUtils.startRequestPermission(this, new String[]{Manifest.permission.CAMERA}, requestPermissionCode);
        }
    }

    /**
     * 检查相册权限
     */
    private void checkPicturePermission() {
        // The gallery path is gated on WRITE_EXTERNAL_STORAGE, and a grant continues through
        // checkPicturePermissionRequestCode.
        if (SystemUtils.checkPerissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            toPicture();
        }else {
            SystemUtils.startRequestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, checkPicturePermissionRequestCode);
        }
    }

    /**
     * 从本地相册选择图片
     */
    private void toPicture() {
        // The picked image's Uri comes back in data.getData() under selectImageRequestCode.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, selectImageRequestCode);
    }

    /**
     * 将选择的图片设置到View上
     */
    private void setSelectImageToView() {
        // Making the icon unclickable means a new image can only be chosen after the delete button
        // resets it. When neither source is set, the view is left unchanged.
        if (selectImageUri != null){
            Glide.with(this).load(selectImageUri).into(uploadImageIcon);
            uploadImageIcon.setClickable(false);
            deleteIcon.setVisibility(View.VISIBLE);
        }else if (mOutPutFileUri != null){
            uploadImageIcon.setImageURI(mOutPutFileUri);
            uploadImageIcon.setClickable(false);
            deleteIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启动照相机并将产生的照片保存进入指定目录
     */
    private void toCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Photos go into a "LMZ" folder under the external storage root, one file per shot named
        // by the current millisecond count plus ".jpg".
        String mFilePath = Environment.getExternalStorageDirectory().toString() + "/LMZ" ;
        File dir = new File(mFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // Stored before launch, so that after the camera returns toComment and
        // setSelectImageToView can find the file the camera wrote through EXTRA_OUTPUT.
        mOutPutFileUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        startActivityForResult(intent, selectCameiaImageRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery results are accepted whenever data is non-null; resultCode is not checked here.
        if (requestCode == selectImageRequestCode){//选择照片
            if (data != null){
                selectImageUri = data.getData();
                setSelectImageToView();
            }
        }else if (requestCode == selectCameiaImageRequestCode){//相机拍照获取
            // When the camera is cancelled, clearing the pending file Uri stops toComment from
            // trying to upload a photo that was never taken.
            if (resultCode != RESULT_OK){
                mOutPutFileUri = null;
                return;
            }
            // Some camera apps return a Uri. When one is present it takes precedence over
            // mOutPutFileUri in both toComment and setSelectImageToView.
            if (data != null){
                selectImageUri = data.getData();
            }

            if (selectImageUri == null && data != null){//照相机返回的数据没有Uri时，从extras中取出bitmap
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The "data" extra holds the bitmap the camera returns when it gives no Uri.
                    selectImageBitmap = (Bitmap) bundle.get("data");
                }else{
                    CustomToast.makeText(this, "获取拍照图片失败！", Toast.LENGTH_SHORT).show();
                }
            }
            setSelectImageToView();
        }
    }

    /**
     * 将压缩好的bitmap提交到服务器
     */
    private void submitCommentImage(Bitmap bitmap) {
        //将bitmap转换成字符串
        String imageBase64 = ImageUtils.Bitmap2StrByBase64(bitmap);

        //上传图片得到图片地址
        UploadImageRequestModel requestModel = new UploadImageRequestModel();
        // The type is the suffix of imagePath, so imagePath must still point at the file that was
        // compressed. The upload reply arrives as op "uploadImage" with the stored file name under
        // "updateFileName".
        requestModel.setFile(imageBase64);
        requestModel.setType(getImageType(imagePath));
        FileUploadApi.getFileUploadApi(this).uploadImage(myHandler, requestModel, this);
    }

    /**
     * 获取图片后缀
     */
    private String getImageType(String fileUrl) {
        File file = new File(fileUrl);
        String fileName = file.getName();
        // For ".../1700000000000.jpg" this returns "jpg". With no dot, lastIndexOf gives -1, the
        // start index becomes 0 and the whole name is returned, so "photo" gives "photo".
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        return suffix;
    }

    /**
     * 提交评论
     */
    private void submitComment(String refundsImageUrl){
        //如果有图片，获取图片地址，请求接口需要拼接URL，如果没有图片就不传图片
        if (refundsImageUrl != null && !refundsImageUrl.equals("")){
            // Both branches build one request holding a single entity for detailGoodEntity's
            // rec_id and order_id. They differ only in whether comment_img is set. The reply
            // arrives as op "submitComment".
            CommentRequestModel commentRequestModel = new CommentRequestModel();
            List<CommentRequestEntity> requestEntities = new ArrayList<>();
            CommentRequestEntity requestEntity = new CommentRequestEntity();
            requestEntity.setComment(commentEdittext.getText().toString());
            if (commentType.equals("H")){
                requestEntity.setEvaluation("3");
            }else if (commentType.equals("Z")){
                requestEntity.setEvaluation("2");
            }else if (commentType.equals("C")){
                requestEntity.setEvaluation("1");
            }
            if (refundsImageUrl != null){
                // The image address sent with the comment is a fixed base address followed by the
                // file name returned by the upload.
                requestEntity.setComment_img("http://cdn.shop.example/" + refundsImageUrl);
            }
            // detailGoodEntity is read here. When the screen was opened with only an order id, it
            // is the order's first goods, set by updateDataToView from the order-detail response.
            requestEntity.setRec_id(String.valueOf(detailGoodEntity.getRec_id()));
            requestEntities.add(requestEntity);
            commentRequestModel.setComments(requestEntities);
            CommentApi.getCommentApi(this).submitComment(myHandler, commentRequestModel, String.valueOf(detailGoodEntity.getOrder_id()), this);
        }else {
            CommentRequestModel commentRequestModel = new CommentRequestModel();
            List<CommentRequestEntity> requestEntities = new ArrayList<>();
            CommentRequestEntity requestEntity = new CommentRequestEntity();
            requestEntity.setComment(commentEdittext.getText().toString());
            if (commentType.equals("H")){
                requestEntity.setEvaluation("3");
            }else if (commentType.equals("Z")){
                requestEntity.setEvaluation("2");
            }else if (commentType.equals("C")){
                requestEntity.setEvaluation("1");
            }
            // Without an uploaded image, comment_img is left unset.
            requestEntity.setRec_id(String.valueOf(detailGoodEntity.getRec_id()));
            requestEntities.add(requestEntity);
            commentRequestModel.setComments(requestEntities);
            CommentApi.getCommentApi(this).submitComment(myHandler, commentRequestModel, String.valueOf(detailGoodEntity.getOrder_id()), this);
        }
    }

    /**
     * 更新数据到View上面
     */
    private void updateDataToView() {
        // The order's goods list must not be empty, or get(0) throws.
        if (orderDetailModel != null){
            //只带订单ID进来时，评价订单里的第一件商品
            detailGoodEntity = orderDetailModel.getData().getOgs().get(0);
        }
    }

    /**
     * Dispatches on the "status" and "op" values in the message data. Status values other than
     * "SUCCESS" and "FAIE" are ignored.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            if (status.equals("SUCCESS")) {
                if (op.equals("densenessBitmap")){
                    // For this op, msg.obj carries the compressed bitmap.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    submitCommentImage(bitmap);
                }else if (op.equals("uploadImage")){
                    submitComment(msg.getData().getString("updateFileName"));
                }else if (op.equals("submitComment")){
                    CustomToast.makeText(CommentActivity.this, getResources().getString(R.string.comment_success), Toast.LENGTH_SHORT).show();
                    // Closing the screen only after a confirmed submit keeps the input on screen
                    // when a step fails.
                    finish();
                }else if(op.equals("getOrderDetail")){
                    // The model is stored first because updateDataToView reads the field instead
                    // of taking a parameter.
                    orderDetailModel = (OrderDetailModel) msg.getData().getSerializable("orderDetailModel");
                    updateDataToView();
                }
            }else if (status.equals("FAIE")) {
                // Any failure shows a message and stops the chain. The chosen image stays set, so
                // tapping submit again restarts the chain from compression.
                if (op.equals("densenessBitmap")) {
                    CustomToast.makeText(CommentActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                } else if (op.equals("uploadImage")) {
                    CustomToast.makeText(CommentActivity.this, getResources().getString(R.string.upload_image_fail), Toast.LENGTH_SHORT).show();
                } else if (op.equals("submitComment")) {
                    CustomToast.makeText(CommentActivity.this, getResources().getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestPermissionCode){
            if (Build.VERSION.SDK_INT >= 23 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21){
                if(grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    CustomToast.makeText(this, "没有访问相机的权限，请手动给该应用授权", Toast.LENGTH_LONG).show();
                }else{
                    toCamera();
                }
            }
        }else if (requestCode == checkPicturePermissionRequestCode){
            if (Build.VERSION.SDK_INT >= 23 || Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21){
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    CustomToast.makeText(this, "没有访问相册的权限，请手动给该应用授权", Toast.LENGTH_LONG).show();
                }else {
                    toPicture();
                }
            }
        }
    }

    /**
     * Converts a label position into commentType, using the order labels were added in initData.
     */
    private class LabelSelectChangeListener implements CustomLabelsView.OnLabelSelectChangeListener{

        @Override
        public void onLabelSelectChange(View label, String labelText, boolean isSelect, int position) {
            if (isSelect){
                if (position == 0){
                    commentType = "H";
                }else if(position == 1){
                    commentType = "Z";
                }else if (position == 2){
                    commentType = "C";
                }
            }else {
                // Deselecting any label falls back to "H", the same as the initial selection.
                commentType = "H";
            }
        }
    }
}
