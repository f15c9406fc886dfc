/*
 * An about screen: it shows the installed version name, asks a server on load whether a newer
 * version exists, and on request downloads the new APK and opens the system installer. initData
 * runs updateApp, which fills data and dateAppBean; the update button passes dateAppBean to
 * dowloadApp, which stores updateUrl and shows CheckAppDialog. Its onUpdateApp callback into this
 * activity downloads to mRealFilePath on a background thread. The download callbacks are posted to
 * the UI thread, and onSuccess hands the file to upgradeApp.
 */
package com.elretec.cn.activity.me;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elretec.cn.R;
import com.elretec.cn.activity.BaseActivity;
import com.elretec.cn.activity.other.WebViewActivity;
import com.elretec.cn.bean.UpDateAppBean;
import com.elretec.cn.customviews.DowloadDialog;
import com.elretec.cn.customviews.dialog.CheckAppDialog;
import com.elretec.cn.model.MyNetWorkCallback;
import com.elretec.cn.model.OkHttpUtils;
import com.elretec.cn.service.HttpEngineUtil;
import com.elretec.cn.utils.AppUtils;
import com.elretec.cn.utils.CustomToast;
import com.elretec.cn.utils.FileUtils;
import com.elretec.cn.utils.LogManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutUSActivity extends BaseActivity implements View.OnClickListener, HttpEngineUtil.DownLoadListener,
        CheckAppDialog.OnCheckAppListener {

    public static final String TAG = "AboutUSActivity";
    /**
     * Set in onUpdateApp, then read both by the download thread and by onSuccess to find the file
     * to install.
     */
    private String mRealFilePath;
    private View backBtn;
    private TextView versioTextView, checkUpdateBtn, aboutBtn;
    private CheckAppDialog checkAppDialog;
    private DowloadDialog dowloadDialog;
    private UpDateAppBean dateAppBean;
    /**
     * Raw "data" field of the last version response; it stays null until a successful response
     * arrives.
     */
    private String data;
    /**
     * Set by dowloadApp and read by the download thread started in onUpdateApp.
     */
    private String updateUrl;
    private String version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        versioTextView = (TextView) findViewById(R.id.about_version_number);
        checkUpdateBtn = (TextView) findViewById(R.id.about_about_update_btn);
        checkUpdateBtn.setOnClickListener(this);
        aboutBtn = (TextView) findViewById(R.id.about_about_lmz_btn);
        aboutBtn.setOnClickListener(this);
        // This activity is passed as the dialog's OnCheckAppListener, so the dialog can reach
        // onUpdateApp.
        checkAppDialog = new CheckAppDialog(this, this);
        setVersio();


    }

    @Override
    protected void initData() {
        // The check runs as soon as data is initialised, so the button label can show a new
        // version before any click.
        updateApp();

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * 获取是否可以更新app
     */
    private void updateApp() {

        Map<String, String> params = new HashMap<>();
        // The installed version name is sent as the "version" parameter.
        params.put("version", AppUtils.getAppVersionName(this,getPackageName()));
        OkHttpUtils.getInstance(this).get("http://api.shop-cn.example//app/version", params, new MyNetWorkCallback() {
            @Override
            public void onSuccess(String t) {
                LogManager.e(TAG, "更新app：" + t);
                try {
                    JSONObject json = new JSONObject(t);
                    // getInt throws JSONException when either field is missing, and the catch
                    // below only prints it.
                    int status_code = json.getInt("status_code");
                    int code = json.getInt("code");
                    // The response counts only when status_code is 200 and code is 0; any other
                    // reply is ignored and the label stays unchanged.
                    if (status_code == 200 && code == 0) {
                        data = json.getString("data");
                        // An empty object or "0" means there is no update; dateAppBean is not set
                        // then, and dowloadApp treats a null bean as already up to date.
                        if (data == null || "{}".equals(data)||"0".equals(data)) {
                            return;
                        }
                        dateAppBean = new Gson().fromJson(t,UpDateAppBean.class);
                        // The whole response body is mapped onto the bean; a missing data object
                        // or update_type ends the check without changing the label.
                        if(dateAppBean.getData()==null||dateAppBean.getData().getUpdate_type()==null){
                            return;
                        }

                        dateAppBean = new Gson().fromJson(t,UpDateAppBean.class);
                        version = dateAppBean.getData().getVersion_num();
                        // The new version number is appended to the label in a coloured font span.
                        checkUpdateBtn.setText(Html.fromHtml("检查更新<font color='#B4282D'>" + version + "</font>"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On failure data stays null, so a later click on the update button reports the
                // app as up to date.
                LogManager.e(TAG, "更新app请求失败：" + errorMsg);
            }
        });
    }

    //升级app
    private void dowloadApp(UpDateAppBean dateAppBean) {
        // A null bean, a null data object or an empty URI shows the up-to-date toast and does not
        // open the dialog.
        if (dateAppBean == null || dateAppBean.getData() == null || "".equals(dateAppBean.getData().getUri())) {
            CustomToast.makeText(this, "已经是最新版本哦~", Toast.LENGTH_SHORT).show();
            return;
        }
        updateUrl = dateAppBean.getData().getUri();
        checkAppDialog.show();
        checkAppDialog.setData(dateAppBean);

    }


    private void setVersio() {
        // The label is the string resource, two spaces, then the installed version name.
        versioTextView.setText(this.getResources().getString(R.string.app_version_number) + "  " + AppUtils.getAppVersionName(this, this.getApplicationContext().getPackageName()));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        } else if (view.getId() == R.id.about_about_update_btn) {
            // data is null when no valid response has arrived yet.
            if (data == null || "{}".equals(data) || "true".equals(data)) {
                CustomToast.makeText(this, "已经是最新版本哦~", Toast.LENGTH_SHORT).show();
                return;
            }
            dowloadApp(dateAppBean);
        } else if (view.getId() == R.id.about_about_lmz_btn) {
            toAbout();

        }
    }

    private void toAbout() {
        Intent intent = new Intent(this, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goToUri","http://www.shop.example/mobile/index.php?app=default&act=AboutUs");
        bundle.putString("title", getResources().getString(R.string.about_us));
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onUpdateApp() {

        // The permission is only checked here, never requested; without it the user gets a toast
        // and nothing is downloaded.
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            CustomToast.makeText(this, "没有文件访问权限", Toast.LENGTH_SHORT).show();
            return;
        }
        String apkName = "shop.apk";

        LogManager.e(TAG,"新的apk文件名=" + apkName);

        String path = FileUtils.getCacheAPKPath(this);
        // The cache path and the name are joined directly, so the path must end in a separator.
        mRealFilePath = path + apkName;

        File file= new File(mRealFilePath);
        // A non-empty file left from an earlier download is deleted so the new download starts
        // fresh.
        if(file.exists() && file.length() > 0){
            FileUtils.deleteFile(mRealFilePath);
        }
        // No download thread is started once the activity is finishing.
        if (this.isFinishing()) {
            return;
        }
        // downFile runs on a plain thread, so the listener callbacks below can arrive off the UI
        // thread.
        new Thread(){
            @Override
            public void run() {
                HttpEngineUtil.getInstance().downFile(mRealFilePath,updateUrl, AboutUSActivity.this);
            }
        }.start();

    }

    @Override
    public void onStartDown() {
        // The dialog is created lazily on the first download and reused on later ones.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(dowloadDialog == null) {
                    dowloadDialog = new DowloadDialog(AboutUSActivity.this);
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
                if (dowloadDialog != null) {
                    // Calls that arrive before onStartDown has created the dialog are dropped.
                    dowloadDialog.setProgress(total, currentTotal);
                }
            }
        });
    }

    @Override
    public void onSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dowloadDialog != null) {
                    // Progress is set to full before dismissing, in case the last progress call
                    // came in below the total.
                    dowloadDialog.setProgressMax();
                    dowloadDialog.dismiss();
                }
                CustomToast.makeText(AboutUSActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
                // The installer gets the same path the download was written to.
                upgradeApp(new File(mRealFilePath));
            }
        });
    }

    @Override
    public void onFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dowloadDialog != null) {
                    dowloadDialog.dismiss();
                }
                CustomToast.makeText(AboutUSActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void upgradeApp(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.elretec.cn.fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
            // Both branches close this screen after the installer starts.
            finish();
        } else {
            uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);
            finish();
        }
    }
}
