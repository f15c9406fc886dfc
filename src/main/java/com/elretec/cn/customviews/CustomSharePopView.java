/*
 * A bottom share sheet built on PopupWindow. The caller stores the content with one of the
 * setShareContent overloads, and a platform button then hands that content to share(). Type 1
 * sends a web link card with a thumbnail, and type 2 sends a local image file. The QR button swaps
 * the platform list for a QR panel and encodes toUrl into a bitmap. The download button saves that
 * bitmap to external storage and adds it to the media store. Closing the sheet restores the
 * platform list, and the share callback tells an optional OnClickShareUser when a share starts.
 */
package com.elretec.cn.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elretec.cn.R;
import com.elretec.cn.utils.AppUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.QRCodeUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CustomSharePopView extends PopupWindow implements
        View.OnClickListener {
    private View superView;
    private View wxShareFriendBtn;
    private View wxCircleShareBtn;
    private View sinaShareBtn;
    private View qqShareBtn;
    private View qrShareBtn;
    private View qqZoneShareBtn;
    private ImageView closeShareBtn;

    private LinearLayout shareChoice;
    private LinearLayout downQr;//分享二维码部分的布局
    private LinearLayout ll_2;

    private ImageView qrImage;

    /**
     * Local image that is shared when shareType is 2. Only the File overload of setShareContent
     * sets it.
     */
    private File file;

    private Activity activity;
    private Context context;

    private TextView downQrBtn;//下载二维码
    private Bitmap success;//二维码生成出来的图片

    /**
     * Link sent in a type 1 share, and also the text encoded into the QR code.
     */
    private String toUrl;
    private String title;
    private String content;

    /**
     * Thumbnail source for type 1. The literal "000" selects the bundled share logo instead of
     * loading this value.
     */
    private String imageUrl;

    /**
     * 1 shares a web link card and 2 shares the image file. For any other value, share() only
     * dismisses the popup.
     */
    private int shareType;

    public void setOnClickShareUser(OnClickShareUser onClickShareUser) {
        this.onClickShareUser = onClickShareUser;
    }

    /**
     * Optional hook, run from umShareListener.onStart.
     */
    private OnClickShareUser onClickShareUser;

    /**
     * The context is used for inflation, resources and toasts, while the activity is what
     * ShareAction is built on.
     */
    public CustomSharePopView(Context context, Activity activity) {
        super(context);
        this.activity = activity;
        this.context = context;
        initView();
    }

    /**
     * Inflates the layout once, finds every button and points it at this class's onClick, so all
     * clicks arrive in one dispatcher.
     */
    private void initView() {
        superView = LayoutInflater.from(context).inflate(
                R.layout.share_layout, null);
        // 关闭
        closeShareBtn = (ImageView) superView
                .findViewById(R.id.share_close_btn);
        closeShareBtn.setOnClickListener(this);
        // 微信好友
        wxShareFriendBtn = (View) superView
                .findViewById(R.id.wx_share_friend_btn);
        wxShareFriendBtn.setOnClickListener(this);
        // 微信朋友圈
        wxCircleShareBtn = (View) superView
                .findViewById(R.id.wx_circle_share_btn);
        wxCircleShareBtn.setOnClickListener(this);
        // 新浪微博
        sinaShareBtn = (View) superView.findViewById(R.id.sina_share_btn);
        sinaShareBtn.setOnClickListener(this);
        // qq好友
        qqShareBtn = (View) superView.findViewById(R.id.qq_share_btn);
        qqShareBtn.setOnClickListener(this);
        //二维码分享按钮
        qrShareBtn = (View) superView.findViewById(R.id.qr_share_btn);
        qrShareBtn.setOnClickListener(this);

        ll_2 = (LinearLayout) superView
                .findViewById(R.id.ll_2);


        // qq空间
        qqZoneShareBtn = (View) superView.findViewById(R.id.qq_zone_share_btn);
        qqZoneShareBtn.setOnClickListener(this);

        shareChoice = (LinearLayout) superView.findViewById(R.id.share_xuenze);
        downQr = (LinearLayout) superView.findViewById(R.id.qr_share_down);
        downQrBtn = (TextView) superView.findViewById(R.id.qr_down_btn);
        downQrBtn.setOnClickListener(CustomSharePopView.this);

        qrImage = (ImageView) superView.findViewById(R.id.qr_image);

        // The whole sheet, buttons included, is drawn at half opacity.
        superView.setAlpha(0.5f);

        this.setContentView(superView);
        this.setAnimationStyle(R.style.popwindow_filter_style);
        // Focusable plus outside-touchable lets a touch outside the sheet dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

    @Override
    public void onClick(View v) {
        // Each platform branch first checks that the matching app package is installed. If it is
        // not, a toast is shown and share() is never reached.
        if (v.getId() == R.id.qq_share_btn) {
            if (AppUtils.isInstalled(context, "com.tencent.mobileqq")) {
                share(SHARE_MEDIA.QQ);
            } else {
                CustomToast.makeText(context, context.getResources().getString(R.string.no_install_qq), Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.qq_zone_share_btn) {
            if (AppUtils.isInstalled(context, "com.tencent.mobileqq")) {
                share(SHARE_MEDIA.QZONE);
            } else {
                CustomToast.makeText(context, context.getResources().getString(R.string.no_install_qq), Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.wx_share_friend_btn) {
            if (AppUtils.isInstalled(context, "com.tencent.mm")) {
                share(SHARE_MEDIA.WEIXIN);
            } else {
                CustomToast.makeText(context, context.getResources().getString(R.string.no_install_wx), Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.wx_circle_share_btn) {
            if (AppUtils.isInstalled(context, "com.tencent.mm")) {
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                CustomToast.makeText(context, context.getResources().getString(R.string.no_install_wx), Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.sina_share_btn) {

        } else if (v.getId() == R.id.qr_share_btn) {
            qrUtil();
        } else if (v.getId() == R.id.share_close_btn) {
            // The panels are reset after dismissing, so the next showing opens on the platform
            // list rather than on the QR panel.
            dismiss();
            downQr.setVisibility(View.GONE);
            shareChoice.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.qr_down_btn) {
            // This passes the bitmap from the most recent QR generation. success is set only after
            // the QR button has been pressed.
            downQrNet(success);
        }
    }

    /**
     * 分享
     * @param share_media 分享的平台
     */
    public void share(SHARE_MEDIA share_media) {
        // The popup closes before the share request is built, on every path.
        dismiss();
        if(shareType == 1){
            UMImage image;
            if("000".equals(imageUrl)){
                image = new UMImage(context, R.drawable.lmz_share_logo);
            }else{
                image = new UMImage(context, imageUrl);
            }
            UMWeb web = new UMWeb(toUrl);
            web.setTitle(title);//标题
            web.setDescription(content);//描述
            web.setThumb(image);  //缩略图
            // Results come back through umShareListener, which only logs them, apart from onStart.
            new ShareAction(activity).setPlatform(share_media).withMedia(web).setCallback(umShareListener).share();
        }else if(shareType == 2){
            // The image is built from the file field. The String overload of setShareContent
            // leaves that field as it was.
            UMImage image = new UMImage(context, file);
            new ShareAction(activity).setPlatform(share_media).withMedia(image).setCallback(umShareListener).share();
        }
    }

    /**
     * onStart is the only callback that does more than log. It notifies the registered
     * OnClickShareUser when the share begins, not when it succeeds.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogManager.e("Share","分享开始");
            if (onClickShareUser != null) {
                onClickShareUser.onClickShareUser();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogManager.e("Share","分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.e("Share","分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.e("Share","分享取消");
        }
    };

    /**
     * Stores the link-card content. This must run before share() or the QR button, since both read
     * these fields. The file field keeps whatever an earlier File call set.
     */
    public void setShareContent(String url, String title, String content, String img_url, int shareType){
        this.toUrl = url;
        this.title = title;
        this.content = content;
        this.imageUrl = img_url;
        this.shareType = shareType;
    }
    /**
     * Hides the QQ friend button and the ll_2 row. Nothing in this class shows them again, so they
     * stay hidden for this popup's lifetime.
     */
    public void shareWx(){
        qqShareBtn.setVisibility(View.GONE);
        ll_2.setVisibility(View.GONE);
    }
    /**
     * File variant: the file becomes the type 2 payload, and imageUrl keeps its earlier value.
     */
    public void setShareContent(String url, String title, String content, File img_file, int shareType){
        this.toUrl = url;
        this.title = title;
        this.content = content;
        this.file = img_file;
        this.shareType = shareType;
    }

    /**
     * Shows the QR panel in place of the platform list, then generates the code from the current
     * toUrl.
     */
    private void qrUtil() {
        downQr.setVisibility(View.VISIBLE);
        shareChoice.setVisibility(View.GONE);

        Log.e("TAG","分享二维码的地址："+toUrl);
        shareQrCode(toUrl);
    }

    /**
     * Decodes the logo from resources and passes it to QRCodeUtils.createQRImage along with the
     * URL. The result is kept in success for the download button and also shown in qrImage.
     */
    private void shareQrCode(String url) {
        InputStream is =
                context.getResources().openRawResource(R.mipmap.qr_logo);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        Bitmap bmp = bmpDraw.getBitmap();
        success = QRCodeUtils.createQRImage(context, url, bmp, 1);
        qrImage.setImageBitmap(success);
    }

    /**
     * Returns the absolute path of the LMZ folder under external storage. mkdirs also creates any
     * missing parent folders.
     */
    private String getFileRoot() {
        String rootPic = Environment.getExternalStorageDirectory().toString() + "/LMZ";
        File file = new File(rootPic);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Each save uses the same file name, so it overwrites the previous one. Failures while writing
     * or inserting only print a stack trace, and the broadcast is sent anyway.
     */
    private void downQrNet(Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "LMZ");
        if (!appDir.exists()) {
            // mkdir creates only this final folder level.
            appDir.mkdir();
        }
        String fileName = "LMZqr.png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // The toast appears right after compress returns, before the stream is flushed and
            // closed.
            CustomToast.makeText(context, "二维码已保存", Toast.LENGTH_SHORT).show();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Registers a copy of the saved file in the shared images collection, titled with the
            // file name.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file:///sdcard/namecard/")));
    }


    /**
     * Callback fired when a share begins.
     */
    public interface OnClickShareUser {
        void onClickShareUser();
    }
}
