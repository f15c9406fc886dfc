/*
 * Lets the user rate one ordered goods item (good, medium or bad label), write text and optionally
 * attach one picture from the gallery or camera, then posts the comment. The goods come from the
 * "goodEntity" extra; without it, the order detail is fetched by orderId and its first goods
 * supplies the rec id and order id. Submission is a chain of asynchronous steps joined through
 * MyHandler: compress the picture, upload it as Base64, then submit the comment with the returned
 * file name; with no picture the comment is submitted directly. On success it sets result 200,
 * finishes and posts a MessageEvent of type 556 on EventBus. Picture state lives in
 * selectImageUri, mOutPutFileUri and imagePath, which the delete icon and the result callbacks
 * update.
 */
package com.elretec.cn.activity.comment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.api.CommentApi;
import com.elretec.cn.api.FileUploadApi;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.bean.EvalulistBean;
import com.elretec.cn.customviews.CustomLabelsView;
import com.elretec.cn.entity.comment.CommentRequestEntity;
import com.elretec.cn.entity.comment.CommentRequestModel;
import com.elretec.cn.entity.file.UploadImageRequestModel;
import com.elretec.cn.entity.order.orderDetail.OrderDetailGoodEntity;
import com.elretec.cn.entity.order.orderDetail.OrderDetailModel;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.ImageUtils;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户评价界面
 */
public class CommentEvaluateActivity extends BaseActivity implements View.OnClickListener {
    private View backBtn;
    private ImageView goodIcon;
    private TextView goodSpace;
    private TextView goodName;
    private TextView goodQuantity;
    private TextView goodPrce;
    private EditText commentEdittext;
    private CustomLabelsView commentTypeLabeView;
    private TextView commentBtn;
    /**
     * Goods being rated; submitComment reads its rec_id and order_id, so it must be set before
     * sending, either from the intent or by updateDataToView.
     */
    private EvalulistBean.DataBean detailGoodEntity;
    private ActionSheetDialog selectImageDialog;
    /**
     * Request codes: 100 marks the gallery result and 101 the camera result in onActivityResult,
     * while 312 (camera) and 102 (storage) mark the permission replies in
     * onRequestPermissionsResult.
     */
    private int selectImageRequestCode = 100;
    private int requestPermissionCode = 312;
    private int selectCameiaImageRequestCode = 101;
    private int checkPicturePermissionRequestCode = 102;
    /**
     * Created at field initialisation with the no-argument Handler constructor, so it runs on the
     * looper of the thread building the activity; every asynchronous API reply in this screen
     * arrives here.
     */
    private MyHandler myHandler = new MyHandler();
    private Uri selectImageUri;
    private Bitmap selectImageBitmap;
    /**
     * Path of the picture to compress: filled from the gallery cursor in toComment or set to the
     * camera target file in toCamera; its suffix is also sent as the upload type.
     */
    private String imagePath = "";
    private ImageView uploadImageIcon;
    /**
     * Target URI of the camera capture; non-null means a capture was started, and toComment then
     * compresses the file at imagePath if it exists.
     */
    private Uri mOutPutFileUri;
    /**
     * Holds "H", "Z" or "C", which submitComment maps to evaluation "3", "2" and "1"; the default
     * "H" matches label 0 being preselected.
     */
    private String commentType = "H";
    private ArrayList<String> labeList = new ArrayList<>();
    private int orderId;
    private OrderDetailModel orderDetailModel;
    private NormalDialog backDialog;
    /**
     * Shown only while a picture is attached; clicking it clears the picture state.
     */
    private ImageButton deleteIcon;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        goodIcon = (ImageView) findViewById(R.id.comment_good_image_icon);
        goodName = (TextView) findViewById(R.id.comment_good_name);
        goodSpace = (TextView) findViewById(R.id.comment_good_spec);
        goodPrce = (TextView) findViewById(R.id.comment_good_pice);
        uploadImageIcon = (ImageView) findViewById(R.id.comment_upload_image_icon);
        uploadImageIcon.setOnClickListener(this);
        commentEdittext = (EditText) findViewById(R.id.comment_edittext);
        commentTypeLabeView = (CustomLabelsView) findViewById(R.id.comment_labels);
        // Label clicks update commentType through LabelSelectChangeListener.
        commentTypeLabeView.setOnLabelSelectChangeListener(new LabelSelectChangeListener());
        goodQuantity = (TextView) findViewById(R.id.comment_good_quantity);
        deleteIcon = (ImageButton) findViewById(R.id.comment_upload_image_delete_icon);
        deleteIcon.setOnClickListener(this);
        commentBtn = (TextView) findViewById(R.id.comment_send_comment_btn);
        commentBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The order of these three labels fixes positions 0, 1 and 2, which
        // LabelSelectChangeListener maps to "H", "Z" and "C".
        labeList.add("好评");
        labeList.add("中评");
        labeList.add("差评");
        commentTypeLabeView.setLabels(labeList);
        commentTypeLabeView.setSelects(0);
        // getExtras() is used without a null check, so the starting intent must carry extras.
        detailGoodEntity = (EvalulistBean.DataBean) getIntent().getExtras().getSerializable("goodEntity");
        // Bundle.getInt yields 0 when "orderId" is absent.
        orderId = getIntent().getExtras().getInt("orderId");
        // With no goods entity, only the order detail is requested, and updateDataToView leaves
        // the views empty. It sets detailGoodEntity to the order's first goods, which
        // submitComment reads.
        if (detailGoodEntity != null) {
            //加载图片
            Glide.with(this).load("http://www.storefront.example/" + detailGoodEntity.getGoods_image()).into(goodIcon);
            goodName.setText(detailGoodEntity.getGoods_name());
            goodPrce.setText("¥" + detailGoodEntity.getPrice());
            goodSpace.setText(detailGoodEntity.getSpecification());
            goodQuantity.setText("X" + detailGoodEntity.getQuantity());
        } else {
            // The reply comes back to MyHandler as op "getOrderDetail", which stores the model and
            // calls updateDataToView.
            OrderApis.getOrderApis(this).getOrderDetail(myHandler, orderId + "", "40", this);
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
        if (v.getId() == R.id.back_btn) {
            bakc();
        } else if (v.getId() == R.id.comment_upload_image_icon) {
            showSelectImageDialog();
        } else if (v.getId() == R.id.comment_send_comment_btn) {
            closeKeyboard();
            toComment();
        } else if (v.getId() == R.id.comment_upload_image_delete_icon) {
            // Restores the placeholder and makes it clickable again (it is disabled while a
            // picture is shown); with both URIs null, toComment takes the no-picture path, and the
            // leftover imagePath is not used because the camera branch also needs mOutPutFileUri.
            uploadImageIcon.setImageResource(R.mipmap.upload_image_icon);
            uploadImageIcon.setClickable(true);
            deleteIcon.setVisibility(View.GONE);
            selectImageUri = null;
            mOutPutFileUri = null;
            selectImageBitmap = null;
        }
    }

    /**
     * 调用服务器API接口实现评论功能
     */
    private void toComment() {
        //调用服务器接口提交评论
        if (selectImageUri != null) {

            //有相册图片时，先查出图片路径，压缩后上传，上传成功再提交评论
            String[] proj = {MediaStore.Images.Media.DATA};
            // Looks up the file path of the gallery URI through the MediaStore DATA column; if the
            // cursor is null or no path is found, neither compression nor submission starts.
            Cursor cursor = getContentResolver().query(selectImageUri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    //根据索引值获取图片路径
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    imagePath = cursor.getString(column_index);
                }
                // Only a non-empty path leads to compression; MyHandler then continues with op
                // "densenessBitmap".
                if (imagePath != null && !imagePath.equals("")) {
                    //压缩图片，结果通过myHandler回调
                    ImageUtils.densenessBitmap(myHandler, imagePath, false);

                }
            }
        } else if (mOutPutFileUri != null && new File(imagePath).exists()) {
            // The captured camera file goes through the same compression and upload as gallery
            // picks.
            ImageUtils.densenessBitmap(myHandler, imagePath, false);
        } else {
            // No picture attached: the request is built without comment_img.
            submitComment(null);
        }

    }

    /**
     * The sheet is built once: the first call configures it and shows it through
     * title(...).show(), and later calls just show it again.
     */
    private void showSelectImageDialog() {
        if (selectImageDialog == null) {
            String[] stringItems = {"拍照", "去相册选择"};
            selectImageDialog = new ActionSheetDialog(this, stringItems, null);
            selectImageDialog.title("选择图片获取方式").titleTextSize_SP(14.5f).show();
            selectImageDialog.cancelText(getResources().getColor(R.color.goods_details_name_color));
            selectImageDialog.itemTextColor(getResources().getColor(R.color.goods_details_name_color));
            selectImageDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the camera item and 1 the gallery item, following stringItems;
                    // each first checks its permission.
                    if (position == 1) {
                        checkPicturePermission();
                        selectImageDialog.dismiss();
                    } else if (position == 0) {
                        checkCameraPermission();
                        selectImageDialog.dismiss();
                    }
                }
            });
        } else {
            selectImageDialog.show();
        }
    }

    /**
     * 检查摄像头权限
     */
    private void checkCameraPermission() {
        // When the permission is missing, the request reply arrives in onRequestPermissionsResult
        // under requestPermissionCode, which then calls toCamera.
        if (SystemUtils.checkPerissions(this, Manifest.permission.CAMERA)) {
            //已经获取到相机权限，下一步跳转到相机界面
            toCamera();
        } else {
            //申请相机权限
            SystemUtils.startRequestPermission(this, new String[]{Manifest.permission.CAMERA}, requestPermissionCode);
        }
    }

    private void checkPicturePermission() {
        // The gallery path is guarded by the storage permission; its reply uses
        // checkPicturePermissionRequestCode and continues to toPicture.
        if (SystemUtils.checkPerissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //已经获取到存储权限，下一步跳转到相册
            toPicture();
        } else {
            //申请存储权限
            SystemUtils.startRequestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, checkPicturePermissionRequestCode);
        }
    }


    /**
     * 跳转到相册去选择
     */
    private void toPicture() {
        //跳转
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The chosen image comes back in onActivityResult under selectImageRequestCode with its
        // URI in the intent data.
        intent.setType("image/*");
        //返回获取结果
        startActivityForResult(intent, selectImageRequestCode);
    }

    /**
     * 设置选中的图片到ImageView
     */
    private void setSelectImageToView() {
        // A gallery URI wins over the camera URI; in either case the picker is disabled and the
        // delete icon shown, and with neither set the view stays unchanged.
        if (selectImageUri != null) {
            //加载图片
            Glide.with(this).load(selectImageUri).into(uploadImageIcon);
            uploadImageIcon.setClickable(false);
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            if (mOutPutFileUri != null) {
                uploadImageIcon.setImageURI(mOutPutFileUri);
                uploadImageIcon.setClickable(false);
                deleteIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 跳转到相机界面
     */
    private void toCamera() {
        //跳转到相机界面
        //创建拍照存储的图片文件
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //设置文件保存路径，这里放在外部存储根目录下的LMZ目录
        String path = Environment.getExternalStorageDirectory().toString() + "/LMZ";
        // The LMZ folder is created on first use so the camera app has somewhere to write the
        // file.
        File path1 = new File(path);
        if (!path1.exists()) {
            path1.mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The file is named by the current time in milliseconds plus ".jpg", so each capture
            // gets a new file.
            File file = new File(path1, System.currentTimeMillis() + ".jpg");
            // imagePath is set before the capture so toComment can later compress this file; its
            // exists() check there confirms the camera actually wrote it.
            imagePath = file.getAbsolutePath();
            mOutPutFileUri = FileProvider.getUriForFile(this, "com.elretec.cn.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            startActivityForResult(intent, selectCameiaImageRequestCode);
        } else {
            File file = new File(path1, System.currentTimeMillis() + ".jpg");
            imagePath = file.getAbsolutePath();
            mOutPutFileUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            startActivityForResult(intent, selectCameiaImageRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // resultCode is not consulted; only the request code and a non-null intent decide what is
        // stored.
        if (requestCode == selectImageRequestCode) {
            if (intent != null) {
                selectImageUri = intent.getData();
                //设置选中的图片
                setSelectImageToView();
            }
        } else if (requestCode == selectCameiaImageRequestCode) {
            if (intent != null) {
                // If the camera returns a URI it is treated like a gallery pick, so toComment will
                // query it through MediaStore.
                selectImageUri = intent.getData();
            }
            if (selectImageUri == null) {
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // Otherwise the thumbnail bitmap from the "data" extra is kept;
                        // setSelectImageToView then shows the file at mOutPutFileUri.
                        selectImageBitmap = (Bitmap) bundle.get("data");
                    } else {
                        CustomToast.makeText(this, "获取拍照图片失败！", 0).show();
                    }
                }
            }
            setSelectImageToView();
        }
    }

    /**
     * Base64-encodes the compressed bitmap from the "densenessBitmap" reply; the upload reply
     * returns as op "uploadImage" carrying "updateFileName".
     */
    private void submitCommentImage(Bitmap refundVoucher) {
        //提交评论图片到服务器
        String im = ImageUtils.Bitmap2StrByBase64(refundVoucher);

        UploadImageRequestModel requestModel = new UploadImageRequestModel();
        requestModel.setFile(im);
        requestModel.setType(getImageType(imagePath));
        FileUploadApi.getFileUploadApi(this).uploadImage(myHandler, requestModel, this);
    }

    private String getImageType(String fileUrl) {
        File file = new File(fileUrl);
        String fileName = file.getName();
        // Takes the text after the last dot, e.g. "/LMZ/1234.jpg" gives "jpg"; with no dot
        // lastIndexOf returns -1 and the whole name is returned.
        String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
        return suffix;
    }

    /**
     * 提交评论
     *
     * @param refundsImageUrl 已上传图片的文件名，为空时不带图片
     */
    private void submitComment(String refundsImageUrl) {
        // Both branches build the same single-entry request; they differ only in whether
        // comment_img is set.
        if (refundsImageUrl != null && !refundsImageUrl.equals("")) {
            CommentRequestModel commentRequestModel = new CommentRequestModel();
            List<CommentRequestEntity> requestEntities = new ArrayList<>();
            CommentRequestEntity requestEntity = new CommentRequestEntity();
            requestEntity.setComment(commentEdittext.getText().toString());
            // "H" gives evaluation "3", "Z" gives "2" and "C" gives "1"; commentType only ever
            // holds these three values.
            if (commentType.equals("H")) {
                requestEntity.setEvaluation("3");
            } else if (commentType.equals("Z")) {
                requestEntity.setEvaluation("2");
            } else if (commentType.equals("C")) {
                requestEntity.setEvaluation("1");
            }
            if (refundsImageUrl != null) {
                // The uploaded file name is appended to a fixed image host prefix.
                requestEntity.setComment_img("http://cdn.storefront.example/" + refundsImageUrl);
            }
            // Needs detailGoodEntity: when the screen was opened with only an order id, the order
            // detail reply must have arrived first.
            requestEntity.setRec_id(String.valueOf(detailGoodEntity.getRec_id()));
            requestEntities.add(requestEntity);
            commentRequestModel.setComments(requestEntities);
            // The order id is passed separately from the body; the reply returns to MyHandler as
            // op "submitComment".
            CommentApi.getCommentApi(this).submitComment(myHandler, commentRequestModel, String.valueOf(detailGoodEntity.getOrder_id()), this);
        } else {
            CommentRequestModel commentRequestModel = new CommentRequestModel();
            List<CommentRequestEntity> requestEntities = new ArrayList<>();
            CommentRequestEntity requestEntity = new CommentRequestEntity();
            requestEntity.setComment(commentEdittext.getText().toString());
            if (commentType.equals("H")) {
                requestEntity.setEvaluation("3");
            } else if (commentType.equals("Z")) {
                requestEntity.setEvaluation("2");
            } else if (commentType.equals("C")) {
                requestEntity.setEvaluation("1");
            }
            requestEntity.setRec_id(String.valueOf(detailGoodEntity.getRec_id()));
            requestEntities.add(requestEntity);
            commentRequestModel.setComments(requestEntities);
            CommentApi.getCommentApi(this).submitComment(myHandler, commentRequestModel, String.valueOf(detailGoodEntity.getOrder_id()), this);
        }
    }

    private void updateDataToView() {
        if (orderDetailModel != null) {
            //只带订单ID进来时，评价订单里的第一件商品
            OrderDetailGoodEntity good = orderDetailModel.getData().getOgs().get(0);
            // Only rec_id and order_id are filled, which is all submitComment reads; the goods
            // views stay empty.
            detailGoodEntity = new EvalulistBean.DataBean();
            detailGoodEntity.setRec_id(good.getRec_id() + "");
            detailGoodEntity.setOrder_id(good.getOrder_id() + "");
        }
    }


    /**
     * Routes replies by the "status" and "op" strings in the message data: on "SUCCESS" each step
     * starts the next (compress, upload, submit, finish) and the order detail is stored; on "FAIE"
     * a toast names the failed step, with none for the order detail; other statuses are ignored.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            if (status.equals("SUCCESS")) {
                if (op.equals("densenessBitmap")) {
                    submitCommentImage((Bitmap) msg.obj);
                } else if (op.equals("uploadImage")) {
                    submitComment(msg.getData().getString("updateFileName"));
                } else if (op.equals("submitComment")) {
                    CustomToast.makeText(CommentEvaluateActivity.this, getResources().getString(R.string.comment_success), 0).show();
                    // The caller receives result code 200, and the EventBus event of type 556
                    // informs any subscribers that a comment was posted.
                    setResult(200);
                    finish();
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setType(556);
                    EventBus.getDefault().post(messageEvent);
                } else if (op.equals("getOrderDetail")) {
                    // The order detail arrives as a Serializable in the message data.
                    orderDetailModel = (OrderDetailModel) msg.getData().getSerializable("orderDetailModel");
                    updateDataToView();
                }
            } else if (status.equals("FAIE")) {
                if (op.equals("densenessBitmap")) {
                    CustomToast.makeText(CommentEvaluateActivity.this, "图片处理失败", 0).show();
                } else if (op.equals("uploadImage")) {
                    CustomToast.makeText(CommentEvaluateActivity.this, getResources().getString(R.string.upload_image_fail), 0).show();
                } else if (op.equals("submitComment")) {
                    CustomToast.makeText(CommentEvaluateActivity.this, getResources().getString(R.string.comment_fail), 0).show();
                }
            }
        }
    }


    /**
     * Maps the selected label position to commentType; deselecting any label falls back to "H".
     */
    private class LabelSelectChangeListener implements CustomLabelsView.OnLabelSelectChangeListener {
        @Override
        public void onLabelSelectChange(View label, String labelText, boolean isSelect, int position) {
            if (isSelect) {
                if (position == 0) {
                    commentType = "H";
                } else if (position == 1) {
                    commentType = "Z";
                } else if (position == 2) {
                    commentType = "C";
                }
            } else {
                commentType = "H";
            }
        }
    }


    /**
     * 关闭键盘
     */
    private void closeKeyboard() {
        // The send button's window token identifies the window whose soft keyboard is hidden; flag
        // 0 means no extra conditions.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(commentBtn.getWindowToken(), 0);
    }

    /**
     * 处理权限
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission replies continue to the same next step as an already granted permission:
        // toCamera or toPicture.
        if (requestCode == requestPermissionCode) {
            //判断当前手机的版本是否够标准
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                //只申请了一个权限，grantResults[0]即其请求结果
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomToast.makeText(this, "没有访问相机的权限，请手动给该应用授权", 1).show();
                } else {
                    //获取到权限，下一步跳转到相机
                    toCamera();
                }
            }
        } else if (requestCode == checkPicturePermissionRequestCode) {
            //判断当前手机的版本是否够标准
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                //只申请了一个权限，grantResults[0]即其请求结果
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomToast.makeText(this, "没有访问相册的权限，请手动给该应用授权", 1).show();
                } else {
                    //获取到权限，下一步跳转
                    toPicture();
                }
            }
        }

    }

    /**
     * 返回按钮的处理
     */
    private void bakc() {
        // The dialog is built once and reused: the left button only closes it, while the right
        // button closes it and finishes the screen without submitting.
        if (backDialog == null) {
            backDialog = new NormalDialog(this);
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
            backDialog.setOnBtnClickL(new OnBtnClickL() {
                                          @Override
                                          public void onBtnClick() {
                                              backDialog.dismiss();
                                          }
                                      },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            backDialog.dismiss();
                            finish();
                        }
                    });
        }
        backDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the same confirmation as the on-screen back button; the method
        // returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bakc();
        }
        return false;
    }
}
