/*
 * Lets the user request a refund for a whole order or for one item in it, optionally with a photo
 * as evidence. On load it fetches the refundable amount from the server and shows it as currency.
 * The user picks a reason from an action sheet, types an explanation and may take or pick a
 * picture. Submitting without an image calls submitRefunds directly. With an image, steps run
 * through MyHandler: compress (op "densenessBitmap"), upload as base64 ("uploadImage"), then send
 * the refund with the stored file name ("orderRefunds"). The refund outcome sets a result code,
 * posts an EventBus event and closes the screen.
 */
package com.elretec.cn.activity.order;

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
import android.support.v4.content.FileProvider;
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
import com.elretec.cn.api.FileUploadApi;
import com.elretec.cn.api.OrderApis;
import com.elretec.cn.entity.file.UploadImageRequestModel;
import com.elretec.cn.entity.order.refunds.SingleItemrefundsRequestModel;
import com.elretec.cn.entity.order.refunds.TheSingleRefundRequestModel;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.DialogUtils;
import com.elretec.cn.utils.ImageUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.utils.SystemUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views, and keeps the state of the multi-step submission
 * in fields because each step finishes in a later callback.
 */
public class RefundsActivity extends BaseActivity implements View.OnClickListener {
    private View backBtn;

    private View reasonChoiceBtn;
    private TextView reasonChoiceTxt;
    private ImageView uploadCertificateBtn;
    private ImageButton imageDeleteBtn;
    private EditText refundInstructions;
    private TextView refundsSubmitBtn;
    private TextView refundsAmountEdit;

    private ActionSheetDialog selectImageDialog;
    private ActionSheetDialog reasonChoiceDialog;
    private DialogUtils dialogUtils;
    /**
     * Gallery image chosen in onActivityResult, or a URI the camera returned. When set, it takes
     * priority over the camera file both for display and at submit.
     */
    private Uri selectImageUri;
    /**
     * The request codes must stay distinct, because onActivityResult and
     * onRequestPermissionsResult tell the flows apart only by these values.
     */
    private int selectImageRequestCode = 100;
    private int requestPermissionCode = 312;
    /**
     * Set in toCamera before the camera opens, so it is non-null from launch on. The delete button
     * clears it.
     */
    private Uri mOutPutFileUri;
    private int selectCameiaImageRequestCode = 101;
    private int checkPicturePermissionRequestCode = 102;
    private  Bitmap selectImageBitmap;


    private String[] reasonChoiceTxts;   // 退款理由选择文本
    /**
     * Filled only by a successful getRefundMoney response and sent as the refund fee. It stays 0
     * otherwise.
     */
    private   double amount = 0;  // 获取到退款金额
    /**
     * Both ids come from the starting intent. A recId above 0 selects the single-item refund
     * request in submitRefunds.
     */
    private  int  orderId;
    private  int  recId;

    /**
     * Created when the activity is constructed, so the no-argument Handler binds to the main
     * thread's Looper and handleMessage can touch views.
     */
    private MyHandler myHandler = new MyHandler();

    /**
     * File path of the image to compress. Its extension becomes the upload type in
     * submitRefundsImage.
     */
    private String imagePath = "";

    /**
     * Absolute path of the file the camera was told to write. toRefunds checks that it exists
     * before using it.
     */
    private String cameraImagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refunds;
    }

    @Override
    protected void initView() {
        reasonChoiceTxts = getResources().getStringArray(R.array.reasonChoiceTxts);
        // Requires the intent to carry extras. A missing int key yields 0, which for recId means a
        // whole-order refund.
        orderId = getIntent().getExtras().getInt("orderId");
        recId = getIntent().getExtras().getInt("recId");

        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);

        reasonChoiceBtn = findViewById(R.id.refunds_reason_choice);
        reasonChoiceBtn.setOnClickListener(this);
        reasonChoiceTxt = (TextView) findViewById(R.id.refunds_reason_choice_txt);

        uploadCertificateBtn = (ImageView) findViewById(R.id.refunds_upload_certificate);
        uploadCertificateBtn.setOnClickListener(this);
        imageDeleteBtn = (ImageButton) findViewById(R.id.refunds_image_delete_icon_btn);
        imageDeleteBtn.setOnClickListener(this);

        refundInstructions = (EditText) findViewById(R.id.refund_instructions_edittext);

        refundsSubmitBtn = (TextView) findViewById(R.id.refunds_submit_application);
        refundsSubmitBtn.setOnClickListener(this);

        refundsAmountEdit = (TextView) findViewById(R.id.refunds_amount);
    }

    @Override
    protected void initData() {
        getRefundMoney();
    }

  // 获取退款金额
    private  void getRefundMoney(){
        // The loading dialog is dismissed in both onSuccess and onError, so it never outlives the
        // request.
        dialogUtils = new DialogUtils();
        dialogUtils.showDialog(RefundsActivity.this);
        String url = "https://api.shop.example/app/member/order/"+orderId+"/refund/prerefund/"+recId;
        Map<String,String> params =new HashMap<>();
        OkHttpUtils.getInstance(this).get(url, params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                dialogUtils.dismissDialog();
                LogManager.e("TAG", t);
                try {
                    JSONObject json = new JSONObject(t);
                    int code=json.getInt("code");
                    int  status_code= json.getInt("status_code");
                    // The amount is applied only when both code is 0 and status_code is 200. On
                    // any other reply, the amount label and the amount field stay unfilled.
                    if (code == 0 && status_code==200) {
                        JSONObject statisticsJson=json.getJSONObject("data");
                        String refund_money=   statisticsJson.getString("refund_money");
                        amount=   Double.parseDouble(refund_money);
                        // The pattern keeps at least one integer digit and exactly two decimals.
                        // For example, "12.5" gives 12.5 and shows "¥12.50", and "0.5" shows
                        // "¥0.50".
                        DecimalFormat df = new DecimalFormat("¥######0.00");
                        refundsAmountEdit.setText(""+df.format(amount));


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dialogUtils.dismissDialog();

            }
        });
    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {
        // Routes the click by view id. Only the five ids registered in initView reach here.
        if (v.getId() == R.id.refunds_upload_certificate) {
            selectUploadImage();
        } else if (v.getId() == R.id.refunds_image_delete_icon_btn) {
            // Restores the placeholder and makes it clickable again. Clearing mOutPutFileUri is
            // enough to skip the camera branch in toRefunds, because that branch requires it to be
            // non-null.
            uploadCertificateBtn.setImageResource(R.mipmap.upload_image_icon);
            uploadCertificateBtn.setClickable(true);
            imageDeleteBtn.setVisibility(View.GONE);
            selectImageUri = null;
            selectImageBitmap = null;
            mOutPutFileUri = null;
        } else if (v.getId() == R.id.refunds_reason_choice) {
            showReasonChoiceDialog();
        } else if (v.getId() == R.id.back_btn) {
            closeKeyboard(backBtn);
            finish();
        } else if (v.getId() == R.id.refunds_submit_application) {
            closeKeyboard(refundsSubmitBtn);
            toRefunds();
        }
    }

    private void toRefunds(){
        // Checks run in order. The first empty field shows its toast and stops submission.
        if (reasonChoiceTxt.getText().toString().equals("")) {
            CustomToast.makeText(this, "请选择退款原因", Toast.LENGTH_SHORT).show();
            return;
        }
        // This label is filled only by getRefundMoney's success path, so an empty value means the
        // amount was never loaded.
        if (refundsAmountEdit.getText().toString().equals("")) {
            CustomToast.makeText(this, "请输入退款金额", Toast.LENGTH_SHORT).show();
            return;
        }

        if (refundInstructions.getText().toString().equals("")) {
            CustomToast.makeText(this, "请输入退款说明", Toast.LENGTH_SHORT).show();
            return;
        }

        // A gallery URI is resolved to a file path through the MediaStore DATA column, since
        // compression works on a path.
        if (selectImageUri != null){
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectImageUri, proj, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    imagePath = cursor.getString(column_index);
                }
                // If no path is found, neither compression nor submitRefunds runs. Compression
                // reports back to MyHandler, which continues the chain.
                if (imagePath != null && !imagePath.equals("")) {
                    ImageUtils.densenessBitmap(myHandler, imagePath, false);

                }
            }
        }else if (mOutPutFileUri != null && cameraImagePath != null && new File(cameraImagePath).exists()) {
            // A camera photo sent to mOutPutFileUri is compressed and uploaded like a gallery
            // image.
            imagePath = cameraImagePath;
            ImageUtils.densenessBitmap(myHandler, imagePath, false); // 拍摄图片
        }else {

            // A null URL makes submitRefunds leave pic_url unset.
            submitRefunds(null); // 不上传图片
        }
    }

    private void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private  void  submitRefunds(String refundsImageUrl){


            // A recId above 0 builds the single-item model with refund_goods_fee and passes it as
            // the fifth argument. Otherwise the whole-order model with total_fee is passed as the
            // fourth.
            if (recId > 0){
                SingleItemrefundsRequestModel requestModel = new SingleItemrefundsRequestModel();
                if (refundsImageUrl != null && !refundsImageUrl.equals("")) {
                    requestModel.setPic_url("http://cdn.shop.example/" + refundsImageUrl);
                }
                requestModel.setRefund_desc(refundInstructions.getText().toString()); // 退款说明
                // The double goes through its string form into a float. For example, 12.5 becomes
                // "12.5", which becomes 12.5f.
                requestModel.setRefund_goods_fee(Float.parseFloat((String.valueOf(amount)))); //退款金额
                requestModel.setRefund_reason(reasonChoiceTxt.getText().toString()); // 退款原因
                OrderApis.getOrderApis(this).refunds(myHandler, orderId, recId,null,requestModel,this);

            }else {
                TheSingleRefundRequestModel requestModel = new TheSingleRefundRequestModel();
                if (refundsImageUrl != null && !refundsImageUrl.equals("")) {
                    requestModel.setPic_url("http://cdn.shop.example/" + refundsImageUrl);
                }
                requestModel.setRefund_desc(refundInstructions.getText().toString()); // 退款说明
                requestModel.setTotal_fee(Float.parseFloat((String.valueOf(amount)))); //退款金额
                requestModel.setRefund_reason(reasonChoiceTxt.getText().toString()); // 退款原因
                OrderApis.getOrderApis(this).refunds(myHandler, orderId, recId,requestModel,null,this);

            }

    }

    /**
     * Returns the text after the last dot. For example, "/x/LMZ/123.jpg" gives "jpg". A name with
     * no dot gives lastIndexOf -1, so substring(0) returns the whole name.
     */
    private String getImageType(String fileUrl){
        File file=new File(fileUrl);
        String fileName = file.getName();
        String suffix=fileName.substring(fileName.lastIndexOf(".")+1);
        return suffix;
    }

    private void  selectUploadImage(){
        showSelectImageDialog();

    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermission() {
        // If permission is missing, the request's answer arrives in onRequestPermissionsResult
        // under requestPermissionCode, which then opens the camera.
        boolean cameraPermission = SystemUtils.checkPerissions(this, Manifest.permission.CAMERA);
        if (cameraPermission) {
            toCamera();
        } else {
            SystemUtils.startRequestPermission(this, new String[]{Manifest.permission.CAMERA}, requestPermissionCode);
        }
    }

    private void checkPicturePermission() {
        // Gallery access is gated on WRITE_EXTERNAL_STORAGE. The answer returns under
        // checkPicturePermissionRequestCode.
        boolean pictureCameraPermission = SystemUtils.checkPerissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (pictureCameraPermission) {
            toPicture();
        } else {
            SystemUtils.startRequestPermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, checkPicturePermissionRequestCode);
        }
    }

    /**
     * 打开相册
     */
    private void toPicture(){
        // The picked image comes back in onActivityResult under selectImageRequestCode as the
        // intent's data URI.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");  //调用android相册部件
        startActivityForResult(intent, selectImageRequestCode);  // 执行活动，并得到结果
    }

    /**
     * 打开照相机
     */
    private void toCamera(){
        Intent  intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file;
        // Photos go into an LMZ folder on external storage, created on first use. Each file is
        // named by the current milliseconds, so each shot gets a new name.
        String path = Environment.getExternalStorageDirectory().toString() + "/LMZ";
        File path1=new File(path);
        if(!path1.exists()){
            path1.mkdirs();
        }

        //兼容Android7.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  // 7.0 以上的版本
            file = new File(path1,System.currentTimeMillis()+".jpg");
            mOutPutFileUri = FileProvider.getUriForFile(this, "com.elretec.cn.fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            startActivityForResult(intent, selectCameiaImageRequestCode);
        } else {
            file = new File(path1,System.currentTimeMillis()+".jpg");
            mOutPutFileUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
            startActivityForResult(intent, selectCameiaImageRequestCode);
        }
        // Kept so toRefunds can check that the camera actually wrote the file and then compress it
        // from this path.
        cameraImagePath = file.getAbsolutePath();
    }


    /**
     * 将图片显示在view上
     */
    private void setSelectImageToView (){
        // The gallery URI wins over the camera file. Once an image is shown, the button stops
        // opening the picker until the delete button is used.
        if (selectImageUri != null) {
            Glide.with(this)
                    .load(selectImageUri)
                    .into(uploadCertificateBtn);
            uploadCertificateBtn.setClickable(false);
            imageDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            if (mOutPutFileUri != null) {
                Glide.with(this)
                        .load(mOutPutFileUri)
                        .into(uploadCertificateBtn);
                uploadCertificateBtn.setClickable(false);
                imageDeleteBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 选择退款原因
     */
    private void showReasonChoiceDialog(){
        // The dialog is built once and shown as it is built. Later calls reuse it.
        if (reasonChoiceDialog == null){
            reasonChoiceDialog = new ActionSheetDialog(this, reasonChoiceTxts, null);
            reasonChoiceDialog.title("选择退款原因").titleTextSize_SP(14.5f).show();
            reasonChoiceDialog.cancelText(getResources().getColor(R.color.goods_details_name_color));
            reasonChoiceDialog.itemTextColor(getResources().getColor(R.color.goods_details_name_color));
            reasonChoiceDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the reason array. The chosen text is both what gets
                    // submitted and what satisfies the reason check in toRefunds.
                    reasonChoiceTxt.setText(reasonChoiceTxts[position]);
                    reasonChoiceDialog.dismiss();
                }
            });

        }else {
            reasonChoiceDialog.show();
        }
    }

    private void showSelectImageDialog(){
        if (selectImageDialog == null){
            String []  stringItems = {"拍照", "去相册选择"};
            selectImageDialog = new ActionSheetDialog(this, stringItems, null);
            selectImageDialog.title("选择图片获取方式").titleTextSize_SP(14.5f).show();
            selectImageDialog.cancelText(getResources().getColor(R.color.goods_details_name_color));
            selectImageDialog.itemTextColor(getResources().getColor(R.color.goods_details_name_color));
            selectImageDialog.setOnOperItemClickL(new OnOperItemClickL() {
                @Override
                public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow stringItems: 0 is the camera and 1 is the gallery.
                    if (position == 1){  //相册
                        checkPicturePermission();
                        selectImageDialog.dismiss();
                    }else if (position == 0){ //照相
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
     * startActivityForResult 执行完后返回的消息
     * @param requestCode 请求码，即调用startActivityForResult()传递过去的值
     * @param resultCode 结果码
     * @param data 指定Intent保存结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. A cancelled gallery pick returns null data, so nothing
        // changes.
        if (requestCode == selectImageRequestCode) {    // 相册选择返回
            if (data != null) {
                selectImageUri = data.getData();
                setSelectImageToView();
            }
        }else if (requestCode == selectCameiaImageRequestCode) {
            // A camera given EXTRA_OUTPUT may return no data. In that case display falls back to
            // mOutPutFileUri in setSelectImageToView.
            if (data!=null) {
                selectImageUri = data.getData();
            }
            // Some camera apps return only a thumbnail bitmap under the "data" extra instead of a
            // URI.
            if (selectImageUri == null && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    selectImageBitmap = (Bitmap) bundle.get("data");
                } else {
                    CustomToast.makeText(this, "获取拍照图片失败！", Toast.LENGTH_SHORT).show();
                }
            }
            setSelectImageToView();
        }
    }

    /**
     * 在申请后权限后返回结果
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestPermissionCode) {
            // The grant result is acted on only for API 21, 22 and 23 or higher. On other versions
            // the answer is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                // 如果请求被取消，grantResults数组为空
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomToast.makeText(this, "没有访问相机的权限，请手动给该应用授权", Toast.LENGTH_LONG).show();
                } else {
                    toCamera();
                }
            }
        } else if (requestCode == checkPicturePermissionRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                // 如果请求被取消，grantResults数组为空
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    CustomToast.makeText(this, "没有访问相册的权限，请手动给该应用授权", Toast.LENGTH_LONG).show();
                } else {
                    toPicture();
                }
            }
        }
    }

    /**
     * 提交图片
     */
    private void submitRefundsImage(Bitmap refundVoucher){   // 提交退款凭证
        // The compressed bitmap is sent as base64, with a type taken from imagePath's extension.
        // The upload answers MyHandler with op "uploadImage".
        String im = ImageUtils.Bitmap2StrByBase64(refundVoucher);
        UploadImageRequestModel requestModel = new UploadImageRequestModel();
        requestModel.setFile(im);
        requestModel.setType(getImageType(imagePath));
        FileUploadApi.getFileUploadApi(this).uploadImage(myHandler, requestModel, this);
    }

    /**
     * Each message must carry "status" and "op" strings in its data bundle. Success results drive
     * the chain: compress, then upload, then refund.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String status = msg.getData().getString("status");
            String op = msg.getData().getString("op");
            if (status.equals("SUCCESS")) { // 回调成功
                if (op.equals("densenessBitmap")){ // 图片压缩成功回调
                    submitRefundsImage((Bitmap) msg.obj);
                }else if (op.equals("uploadImage")){ // 上传退款图片完成
                    // The "updateFileName" value from the upload becomes the image URL in
                    // submitRefunds.
                    submitRefunds(msg.getData().getString("updateFileName"));
                }else if (op.equals("orderRefunds")){ // 退款完成
                    CustomToast.makeText(RefundsActivity.this, getResources().getString(R.string.refunds_success), Toast.LENGTH_SHORT).show();
                    // The result code 200 tells the caller the refund succeeded. An event of type
                    // 99 is posted on both success and failure so other screens can react.
                    setResult(200);
                    MessageEvent event = new MessageEvent();
                    event.setType(99);
                    EventBus.getDefault().post(event);
                    finish();
                }
            } else if (status.equals("FAIE")) { //回调失败
                // Failures in compression or upload leave the screen open, so the user can try
                // again.
                if (op.equals("densenessBitmap")){ //图片处理失败
                    CustomToast.makeText(RefundsActivity.this,"图片处理失败", Toast.LENGTH_SHORT).show();
                } else if (op.equals("orderRefunds")){ //退款失败
                    CustomToast.makeText(RefundsActivity.this, getResources().getString(R.string.refunds_fail), Toast.LENGTH_SHORT).show();
                    // The result code 404 marks a failed refund. The screen still closes after
                    // posting the event.
                    setResult(404);
                    MessageEvent event = new MessageEvent();
                    event.setType(99);
                    EventBus.getDefault().post(event);
                    finish();
                } else if (op.equals("uploadImage")){
                    CustomToast.makeText(RefundsActivity.this, getResources().getString(R.string.upload_image_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }




}
