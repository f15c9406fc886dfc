/*
 * Runs the main screen: a four-tab bottom bar that swaps four fragments, plus an in-app update
 * check and a prompt to turn on notifications. initView finds the views, asks for missing runtime
 * permissions, registers with EventBus, reads the "toPgeIndex" extra to choose the first tab and
 * shows it. Tab state is shared through selectedId (0 to 3), index (1 to 4, saved across
 * recreation) and selectFragment. Nav clicks, new intents, restored state and login results all
 * end in setCheckItem and switchFragment. An update runs from updateApp through the dialog,
 * onUpdateApp and the download callbacks to upgradeApp, which installs only an apk whose package
 * name and signatures match the running app.
 */
package com.elretec.cn.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.flyco.dialog.widget.NormalDialog;
import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.login.AccLoginActivity;
import com.elretec.cn.bean.UpDateAppBean;
import com.elretec.cn.customviews.DowloadDialog;
import com.elretec.cn.customviews.NotificationsDialog;
import com.elretec.cn.customviews.dialog.UpDateAppDialog;
import com.elretec.cn.fragment.home.CategoryFragment;
import com.elretec.cn.fragment.home.HomeFragment;
import com.elretec.cn.fragment.home.MeFragment;
import com.elretec.cn.fragment.home.ShopNewsFragment;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.service.HttpEngineUtil;
import com.elretec.cn.utils.AppUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.FileUtils;
import com.elretec.cn.utils.LogManager;
import com.elretec.cn.utils.MessageEvent;
import com.elretec.cn.utils.NotificationsTool;
import com.elretec.cn.utils.SharedPreferenceUtil;
import com.elretec.cn.utils.UserInfoUtils;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is its own UpDateAppDialog listener, so confirming in the dialog calls onUpdateApp.
 * It is also the HttpEngineUtil download listener, so it receives the onStartDown, onProgress,
 * onSuccess and onFailure callbacks.
 */
public class HomeActivity extends BaseActivity implements UpDateAppDialog.OnUpdateAppListener, HttpEngineUtil.DownLoadListener {

    public static final String TAG = "HomeActivity";

    /**
     * The four tab fragments are built in initView. switchFragment adds each one to
     * home_frame_layout the first time it is shown and only hides or shows it after that, so each
     * tab keeps its state while hidden.
     */
    private CategoryFragment categoryFragment;
    private HomeFragment homeFragment;
    private ShopNewsFragment shopFragment;
    private MeFragment meFragment;
    private NormalDialog cancelDialog;

    /**
     * Slots 0 to 3 of both arrays map to the home, category, cart and me tabs in that order.
     * setCheckItem walks homeNavBtnImages.length and indexes homeNavBtnTexs with the same i, so
     * both arrays must keep the same length.
     */
    private ImageView[] homeNavBtnImages = new ImageView[4];
    private TextView[] homeNavBtnTexs = new TextView[4];
    private RelativeLayout navHomebtn, navClassBtn, navShopBtn, navMeBtn;
    /**
     * Holds the fragment now visible. It is null until the first switchFragment call, and that
     * call adds without hiding anything.
     */
    private Fragment selectFragment;
    private TextView tvNumber;
    /**
     * Holds the zero-based tab in use. onActivityResult reads it to re-show the right fragment
     * after the login screen returns.
     */
    private int selectedId = 0;
    /**
     * Starts at 0, so the first back press always gives a gap of more than 3000 ms and shows the
     * toast instead of exiting.
     */
    private long mPressedTime = 0; //双击返回按钮退出
    private int checkItemId = 0;
    /**
     * Holds the one-based tab number that onSaveInstanceState writes out; onRestoreInstanceState
     * maps 1 to 4 back to tabs 0 to 3. It starts at 1 (home), and only the nav click listener
     * changes it.
     */
    private int index = 1;
    /**
     * These permissions are checked in initView on API 23 and above, and only the ones not yet
     * granted are requested.
     */
    private String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private ConstraintLayout container;
    private NotificationsDialog dialog;
    /**
     * This is a cached copy of the stored "frist_notifi" flag, which is true once the notification
     * prompt has been scheduled for the first time.
     */
    private boolean frist_notifi;
    /**
     * dowloadApp fills this from the server response, and the download thread started in
     * onUpdateApp reads it. It stays empty until an update is offered.
     */
    private String updateUrl = "";
    private UpDateAppDialog dateAppDialog;
    private DowloadDialog dowloadDialog;
    /**
     * Holds the full apk path, built in onUpdateApp. The download thread and onSuccess both read
     * it, so it must be set before the download starts.
     */
    private String mRealFilePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Also runs again when a type 110 MessageEvent arrives. That rerun builds new fragment
     * instances and listeners; the isRegistered guard stops a second EventBus registration, which
     * EventBus would reject.
     */
    @Override
    protected void initView() {
        //Android6.0请求权限
        if (Build.VERSION.SDK_INT >= 23) {
            // All missing permissions are requested together with request code 1. The results are
            // forwarded to PermissionsManager in onRequestPermissionsResult.
            List<String> missingPermissions = new ArrayList<>();
            // Collects only the permissions not yet granted, so a user who granted everything sees
            // no request.
            for (int i = 0; i < permissions.length; i++) {
                int permissionState = ContextCompat.checkSelfPermission(this, permissions[i]);
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }
            if (!missingPermissions.isEmpty()) {
                // A single request with code 1 covers all missing permissions. The results come
                // back through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), 1);
            }
        }
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Only the exact strings "0" to "3" change the start tab. Any other value, such as "5",
        // keeps the default of 0 (home). Unlike handleIntent, this path does not check login for
        // tabs 2 and 3.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("toPgeIndex") != null && !getIntent().getExtras().getString("toPgeIndex").equals("")) {
                String toPageIndex = getIntent().getExtras().getString("toPgeIndex");
                if (toPageIndex.equals("0")) {
                    selectedId = 0;
                } else if (toPageIndex.equals("1")) {
                    selectedId = 1;
                } else if (toPageIndex.equals("2")) {
                    selectedId = 2;
                } else if (toPageIndex.equals("3")) {
                    selectedId = 3;
                }
            }
        }
        // View ids ending a, b, c and d fill slots 0 to 3, matching the tab order used everywhere
        // else.
        homeNavBtnImages[0] = (ImageView) findViewById(R.id.home_nav_btna_imag);
        homeNavBtnImages[1] = (ImageView) findViewById(R.id.home_nav_btnb_imag);
        homeNavBtnImages[2] = (ImageView) findViewById(R.id.home_nav_btnc_imag);
        homeNavBtnImages[3] = (ImageView) findViewById(R.id.home_nav_btnd_imag);
        homeNavBtnTexs[0] = (TextView) findViewById(R.id.home_nav_btna_txt);
        homeNavBtnTexs[1] = (TextView) findViewById(R.id.home_nav_btnb_txt);
        homeNavBtnTexs[2] = (TextView) findViewById(R.id.home_nav_btnc_txt);
        homeNavBtnTexs[3] = (TextView) findViewById(R.id.home_nav_btnd_txt);
        navHomebtn = (RelativeLayout) findViewById(R.id.home_nav_home_btn);
        navClassBtn = (RelativeLayout) findViewById(R.id.home_nav_class_btn);
        navShopBtn = (RelativeLayout) findViewById(R.id.home_nav_shop_btn);
        navMeBtn = (RelativeLayout) findViewById(R.id.home_nav_me_btn);
        tvNumber = (TextView) findViewById(R.id.tv_nav_number);
        container = findViewById(R.id.container);

        categoryFragment = new CategoryFragment();
        homeFragment = new HomeFragment();
        shopFragment = new ShopNewsFragment();
        meFragment = new MeFragment();
        navHomebtn.setOnClickListener(new NavBtnOnclickListener());
        navClassBtn.setOnClickListener(new NavBtnOnclickListener());
        navShopBtn.setOnClickListener(new NavBtnOnclickListener());
        navMeBtn.setOnClickListener(new NavBtnOnclickListener());
        // The highlight must be set after both nav arrays are filled, because setCheckItem touches
        // all four entries.
        setCheckItem(selectedId);
        if (selectedId == 0) {
            switchFragment(homeFragment);
        } else if (selectedId == 1) {
            switchFragment(categoryFragment);
        } else if (selectedId == 2) {
            switchFragment(shopFragment);
            shopFragment.setSelectAll();
        } else if (selectedId == 3) {
            switchFragment(meFragment);
        }
        // The dialog is built once and reused. dowloadApp shows it and fills in its data whenever
        // the server offers an update.
        dateAppDialog = new UpDateAppDialog(this, this);
    }

    /**
     * 检测通知栏权限并弹窗
     */
    private void testingNotifi() {
        // Prompts only while notifications are off for the app. The first time, it stores the
        // timestamp and the flag and then prompts. After that it re-prompts when at least 7 whole
        // days have passed since the stored time, and resets that time when it does.
        if (!NotificationsTool.isNotificationEnabled(this)) {
            frist_notifi = SharedPreferenceUtil.getUserInfoUtils(this).getBoolean("frist_notifi");
            if (!frist_notifi) {
                SharedPreferenceUtil.getUserInfoUtils(this).putLong("frist_notifi_time", System.currentTimeMillis());
                SharedPreferenceUtil.getUserInfoUtils(this).putBoolean("frist_notifi", true);
                // timer emits once after one second. observeOn moves onNext to the main thread,
                // where toNotifi can build and show its popup.
                Observable.timer(1, TimeUnit.SECONDS).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Long aLong) {
                        toNotifi();
                    }
                });
            } else {
                long old_time = SharedPreferenceUtil.getUserInfoUtils(HomeActivity.this).getLong("frist_notifi_time");
                long now_time = System.currentTimeMillis();
                // The difference is integer-divided down to whole days, so it rounds down. For
                // example, 8 days 23 hours gives 8 and re-prompts, while 6 days 23 hours gives 6
                // and does nothing.
                int days = (int) ((now_time - old_time) / 1000 / 60 / 60 / 24);
                LogManager.e("TAG", "时间差" + days + "--新时间：" + now_time + "--旧时间：" + old_time);
                if (days >= 7) {
                    SharedPreferenceUtil.getUserInfoUtils(this).putLong("frist_notifi_time", System.currentTimeMillis());
                    Observable.timer(1, TimeUnit.SECONDS).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {
                            toNotifi();
                        }
                    });
                }
            }
        }
    }

    /**
     * 显示弹窗检测通知栏
     */
    private void toNotifi() {
        // Each call builds a new NotificationsDialog and replaces the field. The click and dismiss
        // listeners below use whichever instance the field holds at that moment.
        dialog = new NotificationsDialog(this);
        dialog.setOnItemClickListener(new NotificationsDialog.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_no_btn:
                        dialog.dismiss();
                        break;
                    case R.id.tv_yes_btn:
                        dialog.dismiss();
                        // BASE is API level 1, so the first branch runs on every device. Both
                        // branches open the general system Settings screen.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BASE) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // The popup is anchored to container, so initView must have run first.
        dialog.showAtLocation(container, Gravity.CENTER, 0, 0);
        ////设置背景色
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole window to half opacity behind the popup. The dismiss listener below sets
        // it back to 1 however the popup closes.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // 设置弹窗消失的监听
        dialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //设置回之前的背景色
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * 消息事件接收 UI线程
     *
     * @param event
     */
    @Subscribe(priority = 100, threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(MessageEvent event) {
        // Priority 100 lets this subscriber get the event before lower-priority main-thread
        // subscribers. Type 110 rebuilds the screen through initView, type 88 closes it, and 201
        // and every other type do nothing.
        if (event.getType() == 110) {
            initView();
        } else if (event.getType() == 88) {
            finish();
        } else if (event.getType() == 201) {
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // Skips the update request and the notification prompt when the activity is already
        // finishing, so no dialog is shown on a closing screen.
        if (!isFinishing()) {
            //检查应用升级
            updateApp();
            //通知栏权限检查
            testingNotifi();
        }
    }

    /**
     * 检查应用升级
     */
    private void updateApp() {
        // Sends the installed version name as the "version" parameter so the server can decide
        // whether a newer build exists.
        Map<String, String> params = new HashMap<>();
        params.put("version", AppUtils.getAppVersionName(this, this.getPackageName()));
        OkHttpUtils.getInstance(this).get("http://api.app.example//app/version", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, "更新app：" + t);
                try {
                    JSONObject json = new JSONObject(t);
                    int status_code = json.getInt("status_code");
                    int code = json.getInt("code");
                    // Shows the dialog only when status_code is 200, code is 0, data is not "{}"
                    // or "0", and the parsed bean has data with an update_type. For example,
                    // {"status_code":200,"code":0,"data":{}} yields data "{}" and no dialog. A
                    // missing field throws JSONException, which is caught and printed.
                    if (status_code == 200 && code == 0) {
                        String data = json.getString("data");
                        if (data != null && !"{}".equals(data) && !"0".equals(data)) {
                            // Parses the whole response body, not just the data string, because
                            // UpDateAppBean wraps the data object.
                            UpDateAppBean dateAppBean = new Gson().fromJson(t, UpDateAppBean.class);
                            if (dateAppBean.getData() != null && dateAppBean.getData().getUpdate_type() != null) {
                                dowloadApp(dateAppBean);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogManager.e(TAG, "更新app请求失败：" + errorMsg);
            }
        });
    }

    /**
     * 开启apk更新弹窗
     *
     * @param dateAppBean
     */
    private void dowloadApp(UpDateAppBean dateAppBean) {
        // The URL is saved before the dialog appears, so it is ready for onUpdateApp when the user
        // confirms.
        updateUrl = dateAppBean.getData().getUri();
        dateAppDialog.show();
        dateAppDialog.setData(dateAppBean);
    }

    /**
     * apk下载
     */
    @Override
    public void onUpdateApp() {
        // Only write access to external storage is checked here. When it is missing, a toast
        // appears and the update dialog stays open, so the user can grant the permission and try
        // again.
        int permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            dateAppDialog.dismiss();
            String apkName = "elretec.apk";
            LogManager.e(TAG, "新的apk文件名=" + apkName);
            String path = FileUtils.getCacheAPKPath(this);
            // This joins the two strings directly, so the path from getCacheAPKPath must already
            // end with a separator.
            mRealFilePath = path + apkName;
            File file = new File(mRealFilePath);
            // Any non-empty file left at the same path is deleted before the new download starts.
            if (file != null && file.exists() && file.length() > 0) {
                FileUtils.deleteFile(mRealFilePath);
            }
            if (!isFinishing()) {
                // The download runs on a plain background thread, so the listener callbacks may
                // arrive off the main thread. That is why each one posts its work through
                // runOnUiThread.
                new Thread() {
                    @Override
                    public void run() {
                        HttpEngineUtil.getInstance().downFile(mRealFilePath, updateUrl, HomeActivity.this);
                    }
                }.start();
            }
        } else {
            CustomToast.makeText(this, "没有文件访问权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * apk安装
     *
     * @param file
     */
    private void upgradeApp(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //增强兼容性 Android7.0 需要使用
            Uri uri = FileProvider.getUriForFile(this, "com.elretec.cn.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //注意这里 Intent.FLAG_ACTIVITY_NEW_TASK 必须添加
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
            // The activity closes after handing the apk to the installer. Both branches end the
            // same way.
            finish();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            //注意这里 Intent.FLAG_ACTIVITY_NEW_TASK 必须添加
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Before 7.0, the installer can read a plain file URI, so no FileProvider or URI grant
            // is needed.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // handleIntent reads the intent passed in, not getIntent(), so it sees the new extras even
        // though setIntent runs after it.
        handleIntent(intent);
        /**
         * 注意：1 一定要调用setIntent(intent)方法，把最新的intent更新到Activity中。
         * 如果不调用的话，在该Activity中调用getIntent()始终获取的是该Activity首次启动时的那个intent。
         * 该intent中存放的是启动它的intent对象，并不包含通过启动模式传递进来的intent对象。两者还是有很大区别的。
         */
        setIntent(intent);
    }

    /**
     * 下载中
     */
    @Override
    public void onStartDown() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The download dialog is created lazily on the first start and reused for later
                // downloads. Its title is set only at creation.
                if (dowloadDialog == null) {
                    dowloadDialog = new DowloadDialog(HomeActivity.this);
                    dowloadDialog.setTitle("下载中...");
                }
                dowloadDialog.show();
            }
        });
    }

    @Override
    public void onProgress(final int total, final int currentTotal) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The null check drops progress updates that arrive before onStartDown has created
                // the dialog.
                if (dowloadDialog != null) {
                    dowloadDialog.setProgress(total, currentTotal);
                }
            }
        });
    }

    /**
     * 下载成功
     */
    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fills the progress bar to its maximum before closing, so the bar ends full even
                // if the last progress update never reached the total.
                if (dowloadDialog != null) {
                    dowloadDialog.setProgressMax();
                    dowloadDialog.dismiss();
                }
                File apkFile = new File(mRealFilePath);
                // The apk goes to the installer only if it passes the package-name and signature
                // check. Otherwise the file is deleted and the same "download failed" toast as
                // onFailure is shown.
                if (isSignedLikeInstalledApp(apkFile)) {
                    CustomToast.makeText(HomeActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                    upgradeApp(apkFile);
                } else {
                    FileUtils.deleteFile(mRealFilePath);
                    CustomToast.makeText(HomeActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 校验下载的apk与当前应用包名及签名一致
     *
     * @param file
     */
    private boolean isSignedLikeInstalledApp(File file) {
        // Returns true only when all of these hold: the archive parses, it has at least one
        // signature, its package name equals this app's, and its set of signatures equals the
        // installed app's. Comparing sets ignores order and duplicates. For example, {A} against
        // {A} passes, but {A,B} against {A} fails.
        if (file == null || !file.exists()) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载失败
     */
    @Override
    public void onFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog may not exist if the failure happens before onStartDown, so the toast
                // is shown either way.
                if (dowloadDialog != null) {
                    dowloadDialog.dismiss();
                }
                CustomToast.makeText(HomeActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks PermissionsManager for every permission in the manifest that is not yet granted. Both
     * result callbacks are empty. onRequestPermissionsResult forwards results to
     * PermissionsManager so it can finish such requests.
     */
    private void initPermissions() {

        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    /**
     * 处理首页跳转
     *
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // Uses the same "0" to "3" mapping as initView but switches fragments at once, and tabs 2
        // and 3 require login. When logged out, it opens AccLoginActivity with request code 1 and
        // leaves selectedId unchanged. For example, on tab 1 with extra "3" and no login,
        // selectedId stays 1 and the highlight stays on tab 1; a 200 result later re-shows tab 1.
        if (intent != null) {
            if (intent.getExtras() != null) {
                if (intent.getExtras().getString("toPgeIndex") != null && !intent.getExtras().getString("toPgeIndex").equals("")) {
                    String toPageIndex = intent.getExtras().getString("toPgeIndex");
                    if (toPageIndex.equals("0")) {
                        selectedId = 0;
                        switchFragment(homeFragment);
                    } else if (toPageIndex.equals("1")) {
                        selectedId = 1;
                        switchFragment(categoryFragment);
                    } else if (toPageIndex.equals("2")) {
                        if (UserInfoUtils.getUserInfoUtils(HomeActivity.this).isLogin()) {
                            selectedId = 2;
                            switchFragment(shopFragment);
                            shopFragment.setSelectAll();
                        } else {
                            Intent intents = new Intent(this, AccLoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("login_op", "home_login");
                            intents.putExtras(bundle);
                            startActivityForResult(intents, 1);
                        }
                    } else if (toPageIndex.equals("3")) {
                        if (UserInfoUtils.getUserInfoUtils(HomeActivity.this).isLogin()) {
                            selectedId = 3;
                            if (mImmersionBar != null) {
                                mImmersionBar.statusBarColor(R.color.white)
                                        .statusBarDarkFont(true)
                                        .init();
                            }
                            switchFragment(meFragment);
                            // The me tab reloads the user's address data every time this path
                            // shows it.
                            meFragment.getUserAddressInfo();
                        } else {
                            Intent intents = new Intent(this, AccLoginActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("login_op", "home_login");
                            intents.putExtras(bundle);
                            startActivityForResult(intents, 1);
                        }
                    }
                    // The highlight follows selectedId after the branch, so a login redirect
                    // re-highlights the previous tab instead of the tab that was asked for.
                    setCheckItem(selectedId);
                }
            }
        }
    }

    /**
     * 切换显示的Fragment
     */
    private void switchFragment(Fragment to) {
        // The first call only adds a fragment. Later calls hide the current one and then add the
        // target or show it, so fragments stay attached and keep their state.
        // commitAllowingStateLoss lets this run after state has been saved, for example from
        // onActivityResult or a restore, without throwing; the trade-off is that such a change may
        // be missing from the saved state.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (selectFragment != null) {
            // When the requested fragment is already showing, the method returns before anything
            // is committed.
            if (selectFragment == to) {
                return;
            }
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(selectFragment).add(R.id.home_frame_layout, to).commitAllowingStateLoss(); // 隐藏当前的Fragment，添加下一个到Activity中
            } else {
                transaction.hide(selectFragment).show(to).commitAllowingStateLoss(); // 隐藏当前的Fragment，显示下一个
            }
            selectFragment = to;
        } else {
            transaction.add(R.id.home_frame_layout, to);
            selectFragment = to;
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
        // Only the one-based tab number is written. The super implementation is not called here.
        outState.putInt("index", index);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when "index" is missing, and 0 matches no case, so nothing changes.
        // Values 1 and 2 restore home and category. Value 3 restores the cart only when logged in
        // and otherwise does nothing. Value 4 restores the me tab when logged in and otherwise
        // opens the login screen.
        int type = savedInstanceState.getInt("index");
        switch (type) {
            case 1:
                checkItemId = 0;
                selectedId = 0;
                setCheckItem(0);
                switchFragment(homeFragment);
                if (mImmersionBar != null) {
                    mImmersionBar.statusBarColor(R.color.white)
                            .statusBarDarkFont(true)
                            .init();
                }
                break;
            case 2:
                checkItemId = 1;
                selectedId = 1;
                setCheckItem(1);
                switchFragment(categoryFragment);
                if (mImmersionBar != null) {
                    mImmersionBar.statusBarColor(R.color.white)
                            .statusBarDarkFont(true)
                            .init();
                }
                break;
            case 3:
                if (UserInfoUtils.getUserInfoUtils(HomeActivity.this).isLogin()) {
                    checkItemId = 2;
                    selectedId = 2;
                    setCheckItem(2);
                    switchFragment(shopFragment);
                    shopFragment.setSelectAll();
                    if (mImmersionBar != null) {
                        mImmersionBar.statusBarColor(R.color.white)
                                .statusBarDarkFont(true)
                                .init();
                    }
                }
                break;
            case 4:
                if (UserInfoUtils.getUserInfoUtils(HomeActivity.this).isLogin()) {
                    checkItemId = 3;
                    selectedId = 3;
                    setCheckItem(3);
                    if (mImmersionBar != null) {
                        mImmersionBar.statusBarColor(R.color.white)
                                .statusBarDarkFont(true)
                                .init();
                    }
                    switchFragment(meFragment);
                    meFragment.getUserAddressInfo();
                } else {
                    Intent intent = new Intent(this, AccLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_op", "home_login");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    /**
     * 底部导航选中变化
     *
     * @param id 序列
     */
    public void setCheckItem(int id) {
        // Selects the entry at id and clears the other three, so exactly one tab is highlighted
        // when id is between 0 and 3. An id outside that range, such as 4, clears all four.
        for (int i = 0; i < homeNavBtnImages.length; i++) {
            if (i != id) {
                homeNavBtnImages[i].setSelected(false);
                homeNavBtnTexs[i].setSelected(false);
            } else {
                homeNavBtnImages[i].setSelected(true);
                homeNavBtnTexs[i].setSelected(true);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on result code 200 and ignores requestCode. It re-shows the fragment for
        // selectedId, and after a successful login the login-gated nav paths have not changed that
        // value.
        if (resultCode == 200) {
            if (selectedId == 0) {
                setCheckItem(0);
                switchFragment(homeFragment);
            } else if (selectedId == 1) {
                setCheckItem(1);
                switchFragment(categoryFragment);
            } else if (selectedId == 2) {
                setCheckItem(2);
                switchFragment(shopFragment);
                shopFragment.setSelectAll();
            } else if (selectedId == 3) {
                setCheckItem(3);
                switchFragment(meFragment);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to PermissionsManager so any requests it is tracking
        // get their answer. This includes the results of the request made with code 1 in initView.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * One listener class serves all four nav buttons and picks a tab by view id. Each branch
     * updates index and records a TCAgent event before any login check, so a logged-out tap on the
     * cart or me tab still changes index.
     */
    private class NavBtnOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.home_nav_home_btn) {
                index = 1;
                TCAgent.onEvent(HomeActivity.this, "底部Tabs 首页");
                checkItemId = 0;
                selectedId = 0;
                setCheckItem(0);
                switchFragment(homeFragment);
                if (mImmersionBar != null) {
                    mImmersionBar.statusBarColor(R.color.white)
                            .statusBarDarkFont(true)
                            .init();
                }
            } else if (v.getId() == R.id.home_nav_class_btn) {
                index = 2;
                TCAgent.onEvent(HomeActivity.this, "底部Tabs 分类");
                checkItemId = 1;
                selectedId = 1;
                setCheckItem(1);
                switchFragment(categoryFragment);
                if (mImmersionBar != null) {
                    mImmersionBar.statusBarColor(R.color.white)
                            .statusBarDarkFont(true)
                            .init();
                }
            } else if (v.getId() == R.id.home_nav_shop_btn) {
                index = 3;
                TCAgent.onEvent(HomeActivity.this, "底部Tabs 购物车");
                // The cart and me tabs need a logged-in user. Otherwise AccLoginActivity opens
                // with login_op "home_login", and onActivityResult re-shows the previous tab when
                // it returns 200.
                if (UserInfoUtils.getUserInfoUtils(HomeActivity.this).isLogin()) {
                    checkItemId = 2;
                    selectedId = 2;
                    setCheckItem(2);
                    switchFragment(shopFragment);
                    shopFragment.setSelectAll();
                    if (mImmersionBar != null) {
                        mImmersionBar.statusBarColor(R.color.white)
                                .statusBarDarkFont(true)
                                .init();
                    }
                } else {
                    Intent intent = new Intent(HomeActivity.this, AccLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_op", "home_login");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            } else if (v.getId() == R.id.home_nav_me_btn) {
                index = 4;
                TCAgent.onEvent(HomeActivity.this, "底部Tabs 我");
                if (UserInfoUtils.getUserInfoUtils(HomeActivity.this).isLogin()) {
                    checkItemId = 3;
                    selectedId = 3;
                    setCheckItem(3);
                    if (mImmersionBar != null) {
                        mImmersionBar.statusBarColor(R.color.white)
                                .statusBarDarkFont(true)
                                .init();
                    }
                    switchFragment(meFragment);
                    // The me tab reloads the address data on each tap, after the switch has been
                    // queued.
                    meFragment.getUserAddressInfo();
                } else {
                    Intent intent = new Intent(HomeActivity.this, AccLoginActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("login_op", "home_login");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                }
            }
        }
    }

    /**
     * 退出应用（双击）
     */
    @Override
    public void onBackPressed() {
        // Exits only when two presses come within 3000 ms. For example, presses at 10,000 and
        // 12,000 ms exit. Presses at 10,000 and 14,000 ms differ by 4000, so the second one shows
        // the toast again and becomes the new reference time.
        long mNowTime = System.currentTimeMillis();
        if ((mNowTime - mPressedTime) > 3000) {//比较两次按键时间差
            CustomToast.makeText(this, "再按一次就退出了哟！", Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {
            finish();//退出
        }
    }

    // 注销EventBus
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initView so EventBus no longer holds or delivers
        // events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }


}
