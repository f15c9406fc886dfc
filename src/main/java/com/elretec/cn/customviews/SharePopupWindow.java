/*
 * Builds a bottom share popup that sends a web link, an image file or a snapshot of an on-screen
 * product card to a social platform through the Umeng share SDK. The constructor inflates the
 * layout in init and then configures the window in setPopupWindow. A caller picks the payload with
 * one of the setShareContent overloads, and for the product card also fills it through setBitmap,
 * before the user taps a platform row. onClick checks that the target app is installed, then
 * share() dismisses the popup and builds the ShareAction from shareType. The host activity's
 * window is dimmed while the popup exists and restored in the dismiss listener.
 */
package com.elretec.cn.customviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分享弹窗
 *
 */
public class SharePopupWindow extends PopupWindow implements
        View.OnClickListener {
    /**
     * mContext supplies resources, toasts and the clipboard; mActivity hosts the ShareAction and
     * owns the window whose alpha is dimmed and restored.
     */
    private Context mContext;
    private Activity mActivity;

    private View rootView; // 布局view
    private LinearLayout llwx, llqq, llqqZone, lllink, llwxFriend, llDismiss; // 一排布局
    private RelativeLayout relaShare;// 分享截图布局
    private ImageView ivGoodsImage, ivGoodsQr;
    private TextView tvName1, tvName2, tvPrice, tvPrePrice,tv_share_sheng_price;
    private TextView tvOverTime;// 到期
    /**
     * toUrl is the link target for web shares, while url is the goods link that the copy-link row
     * puts on the clipboard; url is assigned only in setBitmap.
     */
    private String title, content, imageUrl, url, toUrl, share_file;// 标题，内容，图片，链接
    private File file;
    private Bitmap shareBitmap;
    /**
     * Defaults to 0 until a setShareContent overload is called, so share() sends a web link unless
     * told otherwise.
     */
    private int shareType;//0、1分享网页，2分享图片文件，3分享截图


    public SharePopupWindow(Context context, Activity activity) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        // The real display size is read and written to the log only; nothing else in the class
        // uses it.
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Log.e("TAG", width + "---" + height);
        // init must run first because setPopupWindow installs rootView as the content view and
        // attaches the touch listener to it.
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_dialog_share, null);
        llwx = (LinearLayout) rootView.findViewById(R.id.ll_share_wx);
        llwxFriend = (LinearLayout) rootView.findViewById(R.id.ll_share_wx_friend);
        llqq = (LinearLayout) rootView.findViewById(R.id.ll_share_qq);
        llqqZone = (LinearLayout) rootView.findViewById(R.id.ll_share_qq_zone);
        lllink = (LinearLayout) rootView.findViewById(R.id.ll_share_link);
        llDismiss = (LinearLayout) rootView.findViewById(R.id.ll_dismiss_btn);

        relaShare = (RelativeLayout) rootView.findViewById(R.id.rela_share);
        ivGoodsImage = (ImageView) rootView.findViewById(R.id.iv_share_goodsimg);
        ivGoodsQr = (ImageView) rootView.findViewById(R.id.iv_share_goods_qr);
        tvName1 = (TextView) rootView.findViewById(R.id.tv_share_goods);
        tvName2 = (TextView) rootView.findViewById(R.id.tv_share_goods_name);
        tvPrice = (TextView) rootView.findViewById(R.id.tv_share_goods_price);
        tvPrePrice = (TextView) rootView.findViewById(R.id.tv_share_pre_price);
        tvOverTime = (TextView) rootView.findViewById(R.id.tv_over_time);
        tv_share_sheng_price = (TextView) rootView.findViewById(R.id.tv_share_sheng_price);

        // 设置按钮监听
        llwx.setOnClickListener(this);
        llwxFriend.setOnClickListener(this);
        llqq.setOnClickListener(this);
        llqqZone.setOnClickListener(this);
        lllink.setOnClickListener(this);
        llDismiss.setOnClickListener(this);
    }

    /**
     * Each platform row first checks the client package with AppUtils.isInstalled and shows a long
     * toast instead of sharing when it is missing; the two chat rows share one package check, and
     * so do the two QQ rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share_wx:
                if (AppUtils.isInstalled(mContext, "com.tencent.mm")) {
                    share(SHARE_MEDIA.WEIXIN);
                } else {
                    CustomToast.makeText(mContext, mContext.getResources().getString(R.string.no_install_wx),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_share_wx_friend:
                if (AppUtils.isInstalled(mContext, "com.tencent.mm")) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    CustomToast.makeText(mContext, mContext.getResources().getString(R.string.no_install_wx),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_share_qq:
                if (AppUtils.isInstalled(mContext, "com.tencent.mobileqq")) {
                    share(SHARE_MEDIA.QQ);
                } else {
                    CustomToast.makeText(mContext, mContext.getResources().getString(R.string.no_install_qq),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_share_qq_zone:
                if (AppUtils.isInstalled(mContext, "com.tencent.mobileqq")) {
                    share(SHARE_MEDIA.QZONE);
                } else {
                    CustomToast.makeText(mContext, mContext.getResources().getString(R.string.no_install_qq),
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_share_link:
                // Copies url to the clipboard and closes the popup; url holds whatever setBitmap
                // last stored, so without a setBitmap call the copied text is null.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
                CustomToast.makeText(mContext, "链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
                dismiss();
                break;
            case R.id.ll_dismiss_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 分享到不同平台
     *
     * @param type 传入的是哪个平台，对应加不同的监听
     */
    public void share(SHARE_MEDIA type) {
        // The popup is dismissed before sharing, which also restores the activity window's alpha
        // through the dismiss listener.
        dismiss();
        // Types 0 and 1 send the same link card (toUrl, title, content, imageUrl as a network
        // thumbnail); they differ only in which rows setShareContent hides.
        if (shareType == 0) {
            UMImage umImage = new UMImage(mContext, imageUrl);// 网络图片
            UMWeb web = new UMWeb(toUrl);
            web.setTitle(title);//标题
            web.setDescription(content);//描述
            web.setThumb(umImage);
            new ShareAction(mActivity).setPlatform(type).withMedia(web).setCallback(umShareListener).share();
        } else if (shareType == 1) {
            UMImage umImage = new UMImage(mContext, imageUrl);// 网络图片
            UMWeb web = new UMWeb(toUrl);
            web.setTitle(title);//标题
            web.setDescription(content);//描述
            web.setThumb(umImage);
            new ShareAction(mActivity).setPlatform(type).withMedia(web).setCallback(umShareListener).share();
        } else if (shareType == 2) {
            // Type 2 shares only the File set by the File overload of setShareContent, so it needs
            // that overload to have been called.
            UMImage umImage = new UMImage(mContext, file);// 图片文件
            new ShareAction(mActivity).setPlatform(type).withMedia(umImage).setCallback(umShareListener).share();
        } else if (shareType == 3) {
            LogManager.e("TAG",relaShare.getWidth()+"-----"+relaShare.getHeight());
            // Type 3 renders relaShare at its current laid-out size; the card must have been shown
            // and measured, since a zero width or height makes Bitmap.createBitmap throw.
            shareBitmap = Bitmap.createBitmap(convertViewToBitmap(relaShare));
            UMImage umImage = new UMImage(mContext, shareBitmap);
            new ShareAction(mActivity).setPlatform(type).withMedia(umImage).setCallback(umShareListener).share();
        }
    }

    /**
     * Only a successful result gives feedback, a short toast naming the platform; start, error and
     * cancel are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            CustomToast.makeText(mContext, share_media + " 分享成功啦",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };


    /**
     * 分享网页
     *
     * @param toUrl    分享的网络地址
     * @param title    标题
     * @param content  描述
     * @param imageUrl 图片地址
     */
    public void setShareContent(String toUrl, String title, String content, String imageUrl, int type) {
        // Stores the link-card fields for share types 0 and 1; type 0 hides the copy-link row and
        // the product card, and other types leave their visibility as it was.
        this.toUrl = toUrl;
        this.title = title;
        this.content = content;
        this.imageUrl = imageUrl;
        this.shareType = type;
        if (type == 0) {
            lllink.setVisibility(View.GONE);
            relaShare.setVisibility(View.GONE);
        }
    }

    /**
     * 分享图片
     *
     * @param toUrl   跳转的网址
     * @param title   标题
     * @param content 描述
     * @param file    图片文件
     */
    public void setShareContent(String toUrl, String title, String content, File file, int type) {
        // Same as the URL overload but stores a File for share type 2; imageUrl keeps its previous
        // value.
        this.toUrl = toUrl;
        this.title = title;
        this.content = content;
        this.file = file;
        this.shareType = type;
        if (type == 0) {
            lllink.setVisibility(View.GONE);
            relaShare.setVisibility(View.GONE);
        }
    }

    /**
     * 分享限时抢截图
     *
     * @param type 0、1分享网页，2分享图片文件，3分享截图
     */
    public void setShareContent(int type) {
        // Only changes the share type, for the product-card snapshot (type 3) whose content comes
        // from setBitmap.
        this.shareType = type;
        if (type == 0) {
            lllink.setVisibility(View.GONE);
            relaShare.setVisibility(View.GONE);
        }
    }

    /**
     * 设置分享卡片的商品信息和二维码
     */
    public void setBitmap(String imageUrl, String goodsUrl, String name, double price, double market_price, String subName,String multi) {
        // Fills the product card: it loads the image with Glide, draws a QR code for goodsUrl with
        // the app logo, formats the prices, and sets an end time.
        SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日HH:mm");
        Date curDate = new Date();
        // 结束时间为当前时间的12小时后
        curDate.setTime(System.currentTimeMillis() + 43200 * 1000);
        url = goodsUrl;
        // 图片
        Glide.with(mContext).load(imageUrl).into(ivGoodsImage);
        // The raw logo resource is decoded into a bitmap and handed to QRCodeUtils with goodsUrl
        // to build the QR image.
        InputStream is = mContext.getResources().openRawResource(R.mipmap.lmz_logo);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        Bitmap bmp = bmpDraw.getBitmap();
        // 二维码
        Bitmap success = QRCodeUtils.createQRImage(mContext, goodsUrl, bmp,2);
        ivGoodsQr.setImageBitmap(success);
        // Always prints two decimals with at least one integer digit, e.g. 12.5 becomes 12.50 and
        // 0.456 becomes 0.46.
        DecimalFormat df = new DecimalFormat("######0.00");
        tvName1.setText(name);
        // The second name line falls back to the main name when subName is null or empty.
        if (subName == null || "".equals(subName)) {
            tvName2.setText(name);
        } else {
            tvName2.setText(subName);
        }
        tvPrice.setText("¥" + df.format(price));
        tvPrePrice.setText(multi+"¥" + df.format(market_price));
        // 设置中划线
        tvPrePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The saving is market_price minus price, rounded by the format: 99.9 - 59.9 is 39.99999…
        // as a double and prints as 40.00; a price above market_price gives a negative value.
        tv_share_sheng_price.setText("立省¥"+df.format(market_price-price));
        tvOverTime.setText("限时抢：" + formatter.format(curDate) + "结束");
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the view's current width and height, so the
     * result matches what is laid out on screen at that moment.
     */
    public static Bitmap convertViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    // 设置PopupWindow的弹窗布局，设置监听事件，设置弹窗背景等
    @SuppressLint("InlinedApi")
    private void setPopupWindow() {
        // Full-width, content-height, focusable window with a slide style; focusable lets it take
        // back-key presses and outside touches.
        this.setContentView(rootView); // 加载PopupWindow的布局
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);// 设置弹窗宽度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 设置弹窗高度
        this.setFocusable(true); // 设置弹窗可以获取焦点
        this.setAnimationStyle(R.style.popwindow_filter_style); // 加载动画
        // A fully transparent background drawable is set so that the window can receive
        // outside-touch dismissal on older platform versions without drawing a visible frame.
        ColorDrawable dw = new ColorDrawable(0x00000000);// 设置弹窗的背景图
        this.setBackgroundDrawable(dw); // 将背景图设置给弹窗
        rootView.setOnTouchListener(new View.OnTouchListener() { // 监听弹窗内的事件
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // rootView spans the window, and share_main is the visible panel; a release with y
                // above the panel's top offset counts as a tap on the empty area and closes the
                // popup.
                int height = rootView.findViewById(R.id.share_main).getTop(); // 获得内容区域的顶部位置
                int y = (int) event.getY();
                // 判断是否点击了不可触摸区域，如果是，就让弹窗消失
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss(); // 弹窗消失
                    }
                }
                // Every touch on the root is consumed, so taps inside the panel that miss a child
                // view do nothing.
                return true; // 设置监听事件为真
            }
        });
        // 设置透明度
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        mActivity.getWindow().setAttributes(lp);
        // 设置弹窗消失事件
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置透明度
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        });
    }
}
