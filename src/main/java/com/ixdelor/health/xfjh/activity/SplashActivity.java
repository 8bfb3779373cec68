/*
 * Decides where the app goes at launch. With a network, it asks the server to compare the
 * installed version. A forced or optional update goes through storage permission to an update
 * dialog that can hand the downloaded APK to the system installer, while every other outcome
 * continues in proceedAfterCheck. That method shows GuideActivity on first run; otherwise, after
 * one second, it auto-logs-in with the stored user id or opens LoginActivity. Without a network, a
 * logged-in user goes straight to the web home page, and others see a view that rechecks the
 * connection when tapped.
 */
package com.ixdelor.health.xfjh.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import retrofit2.Call;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.RspBodyBean;
import com.ixdelor.health.xfjh.bean.UserInfoBean;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.util.AppInfo;
import com.ixdelor.health.xfjh.util.InstallationId;
import com.ixdelor.health.xfjh.util.NetworkUtils;
import com.ixdelor.health.xfjh.util.UpdateDialog;

import java.io.File;

public class SplashActivity extends BaseActivity {

    private View noNetworkView;
    boolean hasNetwork;
    OwnBean ownBean;
    /**
     * The request code that ties the storage permission request to its result.
     */
    private final int storageRequestCode = 400;
    /**
     * Set when the server marks the update as forced. Declining, or lacking permission, then
     * closes the app instead of continuing.
     */
    boolean forceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Full-screen immersive layout that also hides the navigation bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        hasNetwork = NetworkUtils.isNetworkConnected(activity);
        ownBean = UserInfoStore.loadOwnBean();
        noNetworkView = findViewById(R.id.no_network);
        if (hasNetwork) {
            checkVersion();
        } else {
            // Offline, a logged-in user skips the version check and auto-login and opens the home
            // page without a fresh token.
            if (ownBean.isLogin) {
                WebActivity.openHomePage((Context) this);
                finish();
            } else {
                findViewById(R.id.dis_view).setVisibility(View.VISIBLE);
                noNetworkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps do nothing while still offline. Once online, the version check is
                        // skipped and routing continues.
                        if (NetworkUtils.isNetworkConnected(activity)) {
                            proceedAfterCheck();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denial, or an empty result from an interrupted request, takes the same path as a
        // declined update.
        if (allGranted(grantResults) && requestCode == storageRequestCode) {
            downloadAndInstall();
        } else if (requestCode == storageRequestCode) {
            // Without storage there is no download: go on as a declined update does.
            if (forceUpdate) {
                finish();
            } else {
                proceedAfterCheck();
            }
        }
    }

    private void checkVersion() {
        JSONObject params = new JSONObject();
        params.put("type", "android");
        params.put("version", AppInfo.getVersionName());
        ApiClient.createService(ApiService.class).postDynamic("api/user/compareVersions.jsonx?notoken", ApiClient.buildRequest(params)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Meta meta, Object data) {
                onVersionResult(meta, (RspBodyBean) data);
            }

            public void onVersionResult(Meta meta, RspBodyBean bodybean) {
                // isForce "1" takes precedence over code "1". For example, isForce "0" with code
                // "1" is an optional update and sets isUpdateApp in memory.
                if (meta.isSuccess() && (TextUtils.equals("1", bodybean.isForce) || TextUtils.equals("1", bodybean.code))) {
                    if (TextUtils.equals("1", bodybean.isForce)) {
                        forceUpdate = true;
                        checkStoragePermission();
                    } else if (TextUtils.equals("1", bodybean.code)) {
                        ownBean.isUpdateApp = true;
                        checkStoragePermission();
                    }
                } else {
                    proceedAfterCheck();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                // A failed request is treated as no update being needed.
                proceedAfterCheck();
            }
        });
    }

    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both write and read must be granted, and both are requested together if either is
            // missing.
            int storagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED
                    || readPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, storageRequestCode);
            } else {
                downloadAndInstall();
            }
        } else {
            downloadAndInstall();
        }
    }

    private void downloadAndInstall() {
        UpdateDialog.showUpdateDialogWithTask(activity, new Runnable() {
            @Override
            public void run() {
                // Continuing without the update applies the same rule as a denied permission.
                if (forceUpdate) {
                    finish();
                } else {
                    proceedAfterCheck();
                }
            }
        }, new UpdateDialog.UpdateCallback() {

            @Override
            public void onResult(String errorMsg) {
                // Only a null error message starts the install. The file is looked up by
                // UpdateDialog.appName in external storage.
                if (errorMsg == null) {
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    File apkFile = new File(Environment.getExternalStorageDirectory(), UpdateDialog.appName);
                    Uri apkUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        apkUri = FileProvider.getUriForFile(activity, "com.ixdelor.health.xfjh.fileprovider", apkFile);
                    } else {
                        apkUri = Uri.fromFile(apkFile);
                    }
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    startActivity(installIntent);
                    finish();
                }
            }
        });
    }

    private void proceedAfterCheck() {
        // Routing continues only when the activity count is exactly 1. Otherwise this screen just
        // closes.
        int numStack = HealthApplication.getInstance().getActivityCount();
        if (numStack == 1) {
            if (ownBean.isFirstLogin) {
                // The flag is cleared and saved before GuideActivity opens, so the guide appears
                // only once.
                ownBean.isFirstLogin = false;
                UserInfoStore.saveOwnBean(ownBean);
                startActivity(new Intent(activity, GuideActivity.class));
                finish();
            } else {
                // Waits 1000 ms before routing to auto-login or the login screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        routeToHomeOrLogin();
                    }
                }, 1000);
            }
        } else {
            finish();
        }
    }

    private void routeToHomeOrLogin() {
        if (ownBean.isLogin) {
            autoLogin();
        } else {
            goToLogin();
        }
    }

    //自动登录
    public void autoLogin() {
        // Sends the installation id and the stored userId, with no password. Any failure, error or
        // non-"p" flag leads to LoginActivity.
        JSONObject params = new JSONObject();
        params.put("imei", InstallationId.getInstallationId());
        params.put("userId", ownBean.userId);
        ApiClient.createService(ApiService.class).authWithoutAuth(ApiClient.buildRequest(params)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Meta meta, Object data) {
                handleAutoLoginResult(meta, (DateBean<UserInfoBean>) data);
            }

            public void handleAutoLoginResult(Meta meta, DateBean<UserInfoBean> bean) {
                if (meta.isSuccess()) {
                    if (TextUtils.equals(bean.getloginFlag(), "p")) {
                        HealthApplication.getInstance().userToken = bean.getToken();
                        // Saving here also persists isUpdateApp if an optional update was offered
                        // earlier in this launch.
                        UserInfoStore.saveOwnBean(ownBean);
                        WebActivity.openHomePage((Context) SplashActivity.this);
                        HealthApplication.getInstance().saveUserInfo(bean.getUserInfo());
                        finish();
                    } else {
                        goToLogin();
                    }
                } else {
                    goToLogin();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                goToLogin();
            }
        });
    }

    private void goToLogin() {
        startActivity(new Intent(activity, LoginActivity.class));
        finish();
    }

    private boolean allGranted(int[] grantResults) {
        // An empty result array counts as not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int granted : grantResults) {
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
