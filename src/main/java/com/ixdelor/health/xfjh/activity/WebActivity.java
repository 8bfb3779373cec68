/*
 * Hosts the app's H5 pages in a WebView and implements the BankWebViewListen bridge methods that
 * page scripts call with JSON strings. Each bridge method parses its JSON, does native work such
 * as fetching a token or auth code, locating the device, paying or picking a photo, and answers by
 * building a "javascript:name(json)" URL that sendJsCallback posts to jsHandler, which loads it
 * into the WebView. Pending reply targets are kept in shared fields (callBackName, instanceId,
 * filePathCallback, cameraImagePath) between a request and its later permission or activity
 * result. Permission request codes route results through onRequestPermissionsResult, and chooser,
 * GPS-settings and other screen results through onActivityResult. When started without a title
 * extra, the activity acts as the home shell: it loads the menu list, shows a one-time Wi-Fi tip
 * and treats back presses as a double-tap exit.
 */
package com.ixdelor.health.xfjh.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.activity.sport.HealthActivity;
import com.ixdelor.health.xfjh.activity.sport.SelfSportingActivity;
import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.ThirdBean;
import com.ixdelor.health.xfjh.crypto.CryptoUtils;
import com.ixdelor.health.xfjh.map.MapUtils;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.MapResultCallback;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.pay.WeatchPayActivity;
import com.ixdelor.health.xfjh.util.AppInfo;
import com.ixdelor.health.xfjh.util.DialogUtils;
import com.ixdelor.health.xfjh.util.ImageUtils;
import com.ixdelor.health.xfjh.util.InstallationId;
import com.ixdelor.health.xfjh.util.LocationHelper;
import com.ixdelor.health.xfjh.util.LogReporter;
import com.ixdelor.health.xfjh.util.PrefsHelper;
import com.ixdelor.health.xfjh.util.ToastUtils;
import com.ixdelor.health.xfjh.util.TokenFetcher;
import com.ixdelor.health.xfjh.util.UpdateDialog;
import com.ixdelor.health.xfjh.util.UrlConstants;
import com.ixdelor.health.xfjh.auth.AuthCodeCallback;
import com.ixdelor.health.xfjh.auth.AuthCodeFetcher;
import com.ixdelor.health.xfjh.auth.MenuAuthChecker;
import com.ixdelor.health.xfjh.view.BottomMenuDialog;
import com.ixdelor.health.xfjh.web.BankWebViewListen;
import com.ixdelor.health.xfjh.web.HtmlRequestManger;
import com.ixdelor.health.xfjh.web.SysJsImpl;
import com.ixdelor.health.xfjh.web.WebViewContance;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Passed as the listener to WebViewContance.settingWebView in onCreate, which is what ties the
 * bridge methods below to the loaded page.
 */
public class WebActivity extends BaseActivity implements BankWebViewListen {


    /**
     * Set in onCreate and nulled in onDestroy. jsHandler and the lifecycle methods check it for
     * null, so replies that arrive after destruction are dropped.
     */
    private WebView webView;
    ProgressBar progressBar;

    /**
     * Kept as a raw ValueCallback because onActivityResult passes a single Uri for request 1001
     * and a Uri array for 1002. It is set by onShowFileChooser and must get exactly one
     * onReceiveValue call before being cleared.
     */
    private ValueCallback filePathCallback;

    /**
     * Assigned only when a non-empty title extra is present, including "hpbc", where the toolbar
     * stays hidden. A null value marks home-shell mode for onBackPressed, and onReceivedTitle and
     * setWebTitle check it before use.
     */
    private TextView webTitleView;

    /**
     * Cached dial dialog. callPhone resets it to null so the next dialog is built with the newly
     * stored DialogUtils.phoneNumber.
     */
    private Dialog callPhoneDialog;

    /**
     * Builds the home URL by stripping spaces from HOME_URL and adding the "#/Home" route with
     * token, versionName and versionCode as query values. No title extra is set, so the opened
     * activity runs in home-shell mode.
     */
    public static void openHomePage(Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", UrlConstants.HOME_URL.replace(" ", "") + "#/Home?token=" + HealthApplication.getInstance().userToken + "&version=" + AppInfo.getVersionName() + "&versionCode=" + AppInfo.getVersionCode());
        context.startActivity(intent);
    }

    /**
     * Removes spaces from both url and title. title must not be null, or replace throws. A
     * non-empty title makes the new page show the toolbar.
     */
    public static void openPage(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url.replace(" ", ""));
        intent.putExtra("title", title.replace(" ", ""));
        context.startActivity(intent);
    }

    /**
     * Same as openPage, plus the menu code, which onCreate reads into currentMenuCode so
     * onReceivedTitle can decide whether page titles may replace the toolbar text.
     */
    public static void openPageWithMenu(Context context, String url, String title, String menuCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url.replace(" ", ""));
        intent.putExtra("title", title.replace(" ", ""));
        intent.putExtra("menuCode", menuCode);
        context.startActivity(intent);
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, the main
     * thread. This lets sendJsCallback be called from network or SDK callbacks while loadUrl still
     * runs on the WebView's thread. Only what == 1 is handled; other messages are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler jsHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Messages queued before onDestroy can be delivered after webView has been
                    // nulled, so both checks are needed.
                    if (message.obj != null && webView != null) {
                        webView.loadUrl(message.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * The URL the activity first loaded. onBackPressed compares the current URL against it and
     * reloads it to return home.
     */
    private String pageUrl;
    String pageTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the layout when the keyboard opens, so
        // focused page inputs stay visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The extra names "url", "title" and "menuCode" are the same ones the static open methods
        // write. Any extra may be missing, in which case it is null.
        pageUrl = getIntent().getStringExtra(urlKey);
        pageTitle = getIntent().getStringExtra(titleKey);
        currentMenuCode = getIntent().getStringExtra(menuCodeKey);

        setContentView(R.layout.activity_web);
        progressBar = findViewById(R.id.progressBar1);
        // Three modes are possible: no title gives the home shell; exactly "hpbc" keeps the
        // toolbar hidden but lets onResume restart location; any other title shows the toolbar
        // with back and close buttons.
        if (!TextUtils.isEmpty(pageTitle)) {
            webTitleView = findViewById(R.id.web_title);
            if (!pageTitle.equals("hpbc")) {
                findViewById(R.id.web_toolbar).setVisibility(View.VISIBLE);
                webTitleView.setText(pageTitle);
                findViewById(R.id.web_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back goes through onBackPressed so WebView history is walked first,
                        // while close below finishes at once.
                        onBackPressed();
                    }
                });
                findViewById(R.id.web_close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            } else {
                // Lets onResume restart an existing location client after a pause. It does not
                // create one; only startLocationUpdates does.
                resumeLocationEnabled = true;
            }
        } else {
            // Home-shell start: the tip and the menu fetch run only here, not on pages opened with
            // a title.
            showWifiSafeTip();
            loadMenuList();
            resumeLocationEnabled = true;
        }
        webView = findViewById(R.id.webview);
        webView.setVisibility(View.VISIBLE);
        // setWebChromeClient replaces any chrome client set earlier, so the one installed on the
        // next lines handles alerts, file choosing, progress and titles.
        WebViewContance.settingWebView(webView, this, this, jsHandler);
        WebViewChromeClient chromeClient = new WebViewChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.loadUrl(pageUrl);
        // WebViews in apps targeting Lollipop or later reject third-party cookies by default. This
        // turns them on for this WebView only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    /**
     * The flag is read before it is overwritten with false, and the delayed runnable uses the
     * captured value. The tip therefore appears about 2000 ms after the first home-shell launch
     * that still has the flag set, and never again. Reversing the read and the write would hide it
     * every time.
     */
    private void showWifiSafeTip() {
        final boolean showTip = new PrefsHelper().getBoolean("showWifiSafe");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showTip) {
                    Dialog dialog = DialogUtils.createKnowDialog(WebActivity.this, getString(R.string.tips_of_wifi_not_safe));
                    dialog.show();
                }
            }
        }, 2000);
        new PrefsHelper().putBoolean2("showWifiSafe", false);
    }

    /**
     * Sends an empty parameter object to queryMenu. On success the menu list is serialized and
     * stored under "menuList" in PrefsHelper for later reads. Nothing is stored on failure, so a
     * stale list may remain.
     */
    private void loadMenuList() {
        JSONObject params = new JSONObject();
        ApiClient.createService(ApiService.class).queryMenu(ApiClient.buildRequest(params)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Meta meta, Object data) {
                saveMenuList(meta, (DateBean<ThirdBean>) data);
            }

            public void saveMenuList(Meta meta, DateBean<ThirdBean> data) {
                String json = JSON.toJSONString(data.getMenuList());
                new PrefsHelper().putString("menuList", json);
            }

        });
    }

    /**
     * May become null in onCreate when the intent has no menuCode extra.
     */
    private String currentMenuCode = "";

    public class WebViewChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
            b.setTitle(getString(R.string.dialog_tip)).setMessage(message)
                    .setPositiveButton(getString(R.string.sure), null);
            b.setCancelable(false);
            b.create().show();
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            WebActivity.this.filePathCallback = filePathCallback;
            showPhotoPickerDialog(1002);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // progressVisible starts true and is cleared at the first 100, so the bar tracks only
            // the first full load. Later in-page navigations never show it again.
            if (progressVisible) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progressVisible = false;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String receivedTitle) {
            super.onReceivedTitle(view, receivedTitle);
            // The page title replaces the toolbar text only in toolbar mode and only when
            // MenuAuthChecker reports currentMenuCode as no-auth; otherwise the title passed in
            // the intent stays.
            if (webTitleView != null) {
                MenuAuthChecker checker = new MenuAuthChecker();
                if (checker.isNoAuthMenu(currentMenuCode)) {
                    webTitleView.setText(receivedTitle);
                }
            }
        }
    }

    /**
     * Non-null means the pending pick is a camera shot, and onActivityResult then uses this file
     * instead of the result intent's data.
     */
    String cameraImagePath;
    boolean progressVisible = true;

    /**
     * Clears any earlier camera path so an album result is not mistaken for a camera one. Both
     * choices need CAMERA and READ_EXTERNAL_STORAGE; when either is missing, codes 600 (album) or
     * 500 (camera) are requested, and onRequestPermissionsResult reopens the matching picker with
     * 1002.
     */
    private void showPhotoPickerDialog(final int requestCode) {
        cameraImagePath = null;
        final BottomMenuDialog dialog = new BottomMenuDialog(activity, R.layout.dialog_bottom_layout, new int[]{R.id.pick_photo_album, R.id.pick_photo_camera, R.id.pick_photo_cancel});
        dialog.show();
        dialog.setListener(new BottomMenuDialog.OnMenuItemClickListener() {
            @Override
            public void onItemClick(BottomMenuDialog dialog, View view) {
                switch (view.getId()) {
                    case R.id.pick_photo_album:
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openAlbum(requestCode);
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 600);
                        }

                        break;
                    case R.id.pick_photo_camera:
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            openCamera(requestCode);
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 500);
                        }

                        break;
                    case R.id.pick_photo_cancel:
                        // Answering null releases the page's file input when the user cancels.
                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(null);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Asks any app that can return openable images, through a system chooser. The result arrives
     * in onActivityResult with a content Uri in the intent data, which is later turned into a file
     * path.
     */
    private void openAlbum(int requestCode) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), requestCode);
    }

    /**
     * Names the output "<cache dir>/<current millis>.png" and remembers it in cameraImagePath,
     * because a camera writing to EXTRA_OUTPUT need not return data in its result intent. From API
     * 24 a file Uri cannot be shared with another app, so a FileProvider content Uri with a read
     * grant is used; its authority must match the provider declared for the app.
     */
    private void openCamera(int requestCode) {
        String filePath = ImageUtils.getCacheDirPath(activity);
        cameraImagePath = filePath + "/" + System.currentTimeMillis() + ".png";
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(new File(cameraImagePath));
        } else {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(activity, "com.ixdelor.health.xfjh.fileprovider", new File(cameraImagePath));
        }

        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(i, requestCode);
    }

    @Override
    public void htmlRequest(String param, final SysJsImpl impl) {
        // Forwards the raw request to the shared HtmlRequestManger, which answers through the
        // given SysJsImpl.
        HtmlRequestManger manger = HtmlRequestManger.getInstance(this);
        manger.htmlRequest(param, impl);
    }

    @Override
    public void jumpToHealth(String param) {
        requestPermissionsThenOpen(false);
    }


    @Override
    public void startToHealth(String param) {
        requestPermissionsThenOpen(true);
    }

    /**
     * Permission and activity request codes. healthActivityRequest and jumpHealthRequest are both
     * 300, so a permission result for requestPermissionsThenOpen(false) is handled by the
     * jumpHealthRequest case. Codes 123, 500, 600, 1001, 1002, 10 and 1102 are written as literals
     * elsewhere.
     */
    private final int gpsPermissionRequest = 100;
    private final int healthPermissionRequest = 200;
    private final int healthActivityRequest = 300;
    private final int updatePermissionRequest = 400;
    private final int jumpHealthRequest = 300;

    // 与 H5 交互时使用的 JSON 字段名
    private final String paramKey = "param";
    private final String urlKey = "url";
    private final String callBackKey = "callBack";
    private final String instanceKey = "instance";
    private final String minUrlKey = "minUrl";
    private final String photoUrlKey = "photoUrl";
    private final String tokenKey = "token";
    private final String imeiKey = "imei";
    private final String srcKey = "src";
    private final String titleKey = "title";
    private final String phoneKey = "phone";
    private final String authCodeKey = "authCode";
    private final String keyKey = "key";
    private final String typeKey = "type";
    private final String bodyKey = "body";
    private final String descriptionKey = "description";
    /**
     * The page receives this flag as the string "1" or "0", not as a JSON boolean.
     */
    private final String isGpsSuccessKey = "isGpsSuccess";
    private final String longitudeKey = "longitude";
    private final String latitudeKey = "latitude";
    private final String messageKey = "msg";
    private final String menuCodeKey = "menuCode";

    /**
     * Working lists for requestPermissionsThenOpen. collectMissingPermissions appends to
     * missingPermissions and never clears it.
     */
    private ArrayList<String> requiredPermissions = new ArrayList<>();
    private ArrayList<String> missingPermissions = new ArrayList<>();

    /**
     * Asks for fine location plus storage read and write. If any is missing, the activity
     * continues only in onRequestPermissionsResult and only when all requested permissions are
     * granted; a denial leaves the page with no reply. When everything is granted, the target
     * opens at once.
     */
    private void requestPermissionsThenOpen(boolean isSelfSport) {
        int requestCode = isSelfSport ? healthPermissionRequest : healthActivityRequest;
        requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        requiredPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        collectMissingPermissions(requiredPermissions, missingPermissions);
        if (missingPermissions.size() > 0) {
            requestPermissions(missingPermissions, requestCode);
        } else {
            if (isSelfSport) {
                startSelfSporting();
            } else {
                startActivity(new Intent(this, HealthActivity.class));
            }
        }
    }

    /**
     * Private overload that accepts a list and converts it to the array ActivityCompat expects. It
     * is not the platform requestPermissions(String[], int).
     */
    private void requestPermissions(ArrayList<String> requiredPermissions, int requestCode) {
        String[] permissions = requiredPermissions.toArray(new String[requiredPermissions.size()]);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * Checks each entry in order and appends only the permissions not yet granted.
     */
    private void collectMissingPermissions(ArrayList<String> requiredPermissions, ArrayList<String> missingPermissions) {
        for (int i = 0; i < requiredPermissions.size(); i++) {
            if (ContextCompat.checkSelfPermission(this, requiredPermissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(requiredPermissions.get(i));
            }
        }
    }

    /**
     * With GPS on, the sport starts at once; otherwise MapUtils prompts the user. onActivityResult
     * also starts the sport for request code 10 once GPS is on.
     */
    private void startSelfSporting() {
        if (MapUtils.isGpsEnabled(this)) {
            SelfSportingActivity.startSport(true, this);
        } else {
            new MapUtils().promptEnableGps(this);
        }
    }

    /**
     * Reply target shared by startToGPS, getAuthCode, nativePay and thirdShare. Each of these
     * calls overwrites it, so location updates and late results answer whichever callback was
     * stored last.
     */
    public String callBackName;
    public String instanceId;

    @Override
    public void startToGPS(String param) {
        JSONObject object = JSON.parseObject(param);
        callBackName = object.getString(callBackKey);
        instanceId = object.getString(instanceKey);
        requestLocationPermission();
    }

    @Override
    public void outLogin(String param) {
        JSONObject params = new JSONObject();
        params.put(tokenKey, HealthApplication.getInstance().userToken);
        params.put(imeiKey, InstallationId.getInstallationId());
        ApiClient.createService(ApiService.class).logout(ApiClient.buildRequest(params)).enqueue(new MapResultCallback<Meta, HashMap<String, String>>() {
            @Override
            public void onSuccess(Meta meta, HashMap<String, String> data) {
                if (!meta.isSuccess()) {
                    ToastUtils.showToast(meta.message);
                }
            }

            @Override
            public void onStart() {
                super.onStart();

                HealthApplication.getInstance().clearUserInfo();
                Intent intent = new Intent(WebActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

        });

    }

    @Override
    public void getToken(String param) {
        JSONObject jsonObject = JSON.parseObject(param);
        JSONObject json = new JSONObject();
        json.put(tokenKey, HealthApplication.getInstance().userToken);
        json.put(imeiKey, InstallationId.getInstallationId());
        json.put(instanceKey, jsonObject.getString(instanceKey));
        sendJsCallback(jsHandler, jsonObject.getString(callBackKey), json.toString());
    }

    @Override
    public void returnLastPage(String param) {
        finish();
    }

    @Override
    public void modifyHead(String param) {
        JSONObject json = JSON.parseObject(param);
        final String callBack = json.getString(callBackKey);
        final String instance = json.getString(instanceKey);
        json = json.getObject(paramKey, JSONObject.class);
        final String photoUrl = json.getString(photoUrlKey);
        Intent intent = new Intent(activity, EditPhotoActivity.class);
        intent.putExtra(urlKey, photoUrl);
        startActivityWithCallback(intent, new ActivityResultCallback() {
            @Override
            public void onResult(Intent data) {
                String path = data.getStringExtra(minUrlKey);
                JSONObject json = new JSONObject();
                json.put(srcKey, path);
                json.put(instanceKey, instance);
                sendJsCallback(jsHandler, callBack, json.toJSONString());
            }
        });
    }

    private String updateMessage;

    @Override
    public void updateAPP(String param) {
        JSONObject object = JSON.parseObject(param);
        object = object.getJSONObject(paramKey);
        updateMessage = object.getString(messageKey);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int hasReadStoragePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED || hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, updatePermissionRequest);
                return;
            }
            installUpdate();
        } else {
            installUpdate();
        }
    }

    private void installUpdate() {
        // Shows the update dialog for APK_URL under the name "xfjh". The installer is launched
        // only when the callback's path is null, and then it opens the file "xfjh" at the root of
        // external storage. From Android N a content Uri with a read grant is needed to share it.
        UpdateDialog.showUpdateDialog(this, "xfjh", UrlConstants.APK_URL, updateMessage, new UpdateDialog.UpdateCallback() {
            @Override
            public void onResult(String path) {
                if (path == null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(Environment.getExternalStorageDirectory(), "xfjh");
                    Uri data;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        data = FileProvider.getUriForFile(activity, "com.ixdelor.health.xfjh.fileprovider", file);
                    } else {
                        data = Uri.fromFile(file);
                    }
                    // NEW_TASK lets the package installer run as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(data, "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void loginAgainWhenTimeOut(String param) {
        TokenFetcher fetcher = new TokenFetcher();
        String token = fetcher.fetchToken();
        JSONObject object = JSON.parseObject(param);
        String callBack = object.getString(callBackKey);
        object.put(tokenKey, token);
        sendJsCallback(jsHandler, callBack, object.toJSONString());
    }

    @Override
    public void shareBtnClick(String param) {
        DialogUtils.shareScreenshot(activity);
    }

    @Override
    public void openBrowser(String param) {
        JSONObject object = JSON.parseObject(param);
        object = object.getObject(paramKey, JSONObject.class);
        String url = object.getString(urlKey);
        Uri uri = Uri.parse(url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    @Override
    public void newPage(String param) {
        JSONObject object = JSON.parseObject(param);
        object = object.getObject(paramKey, JSONObject.class);
        final String url = object.getString(urlKey);
        final String title = object.getString(titleKey);

        final String menuCode = object.getString(menuCodeKey);
        if (menuCode.equals("0002")) {
            String newUrl = url + "?device=Android&";
            String userCode = UserInfoStore.loadOwnBean().userCode;
            if (TextUtils.isEmpty(userCode)) {
                ToastUtils.showToast(getString(R.string.tips_of_no_user_code));
            } else {
                // If encryption fails, the stack trace is printed and userId is left out; the page
                // opens anyway.
                try {
                    newUrl = newUrl + "userId=" + URLEncoder.encode(CryptoUtils.encrypt(userCode));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // lastLocation is set only by the listener in startLocationUpdates, so coordinates are
            // added only after this activity has received a location update.
            if (lastLocation != null) {
                newUrl = newUrl + "&jing=" + lastLocation.getLongitude() + "&wei=" + lastLocation.getLatitude();
            }
            // Opened with openPage, so the new page gets no menu code.
            openPage(this, newUrl, title);
            return;
        }

        MenuAuthChecker checker = new MenuAuthChecker();
        // For menus that need authorization, the auth code is fetched asynchronously and added as
        // "?authCode=..." before the page opens. Other menus open directly with their menu code.
        if (checker.isAuthRequired(menuCode)) {
            AuthCodeFetcher fetcher = new AuthCodeFetcher();
            fetcher.fetchAuthCode(new AuthCodeCallback() {
                @Override
                public void onResult(String authCode) {
                    String newUrl = url + "?authCode=" + authCode;
                    LogReporter.report("html", "onResult: " + " url = " + url);
                    openPageWithMenu(WebActivity.this, newUrl, title, menuCode);
                }
            });
        } else {
            openPageWithMenu(WebActivity.this, url, title, menuCode);
        }
    }

    @Override
    public void callPhone(String param) {
        JSONObject object = JSON.parseObject(param);
        object = object.getObject(paramKey, JSONObject.class);
        String phone = object.getString(phoneKey);
        DialogUtils.phoneNumber = phone;
        callPhoneDialog = null;
        showCallPhoneDialog();
    }

    @Override
    public void getAuthCode(String params) {
        JSONObject object = JSON.parseObject(params);
        callBackName = object.getString(callBackKey);
        instanceId = object.getString(instanceKey);
        AuthCodeFetcher fetcher = new AuthCodeFetcher();
        fetcher.fetchAuthCode(new AuthCodeCallback() {
            @Override
            public void onResult(String authCode) {
                JSONObject object = new JSONObject();
                JSONObject paramsObj = new JSONObject();
                paramsObj.put(authCodeKey, authCode);
                object.put(paramKey, paramsObj);
                object.put(instanceKey, instanceId);
                sendJsCallback(jsHandler, callBackName, object.toJSONString());
            }
        });
    }

    @Override
    public void nativePay(String param) {
        JSONObject object = JSON.parseObject(param);
        String key = object.getString(keyKey);
        MenuAuthChecker checker = new MenuAuthChecker();
        if (checker.isAuthExempt(key)) {
            callBackName = object.getString(callBackKey);
            instanceId = object.getString(instanceKey);
            Intent intent = new Intent(this, WeatchPayActivity.class);
            intent.putExtra(paramKey, object.getString(paramKey));
            intent.putExtra(typeKey, object.getString(typeKey));
            startActivityWithCallback(intent, new ActivityResultCallback() {
                @Override
                public void onResult(Intent data) {
                    JSONObject object = new JSONObject();
                    object.put(bodyKey, JSON.parse(data.getStringExtra(bodyKey)));
                    object.put(instanceKey, instanceId);
                    sendJsCallback(jsHandler, callBackName, object.toJSONString());
                }

                @Override
                public void onCancelled() {
                    super.onCancelled();
                    String res = "{\"error\":\"1\"}";
                    JSONObject object = new JSONObject();
                    object.put(bodyKey, res);
                    object.put(instanceKey, instanceId);
                    LogReporter.report("---i", "fail: " + object.toJSONString());
                    sendJsCallback(jsHandler, callBackName, object.toJSONString());
                }
            });
        } else {
            // runOnUiThread shows the dialog on the main thread whichever thread called the bridge
            // method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = DialogUtils.createInfoDialog(WebActivity.this, getString(R.string.tips_of_illegal_call));
                    dialog.show();
                }
            });
        }
    }

    @Override
    public void setWebTitle(String param) {
        JSONObject object = JSON.parseObject(param);
        object = object.getObject(paramKey, JSONObject.class);
        final String title = object.getString(titleKey);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webTitleView != null) {
                    webTitleView.setText(title);
                }
            }
        });

    }

    @Override
    public void thirdShare(String param) {
        JSONObject object = JSON.parseObject(param);
        callBackName = object.getString(callBackKey);
        instanceId = object.getString(instanceKey);
        JSONObject paramsJson = object.getObject(paramKey, JSONObject.class);
        DialogUtils.shareWebLink(activity, paramsJson);
    }

    @Override
    public void getOrgId(String param) {
        JSONObject object = JSON.parseObject(param);
        JSONObject result = new JSONObject();
        OwnBean bean = UserInfoStore.loadOwnBean();
        result.put("orgCode", bean.orgCode);
        result.put("orgId", bean.orgId);
        result.put(instanceKey, object.getString(instanceKey));
        sendJsCallback(jsHandler, object.getString(callBackKey), result.toString());
    }

    // 通过 handler 在主线程中执行页面的 JS 回调
    public void sendJsCallback(Handler handler, String name, String param) {
        Message message = handler.obtainMessage(1, "javascript:" + name + "(" + param + ")");
        message.sendToTarget();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (allPermissionsGranted(grantResults)) {
            switch (requestCode) {
                // Code 123 comes from showCallPhoneDialog.
                case 123:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        if (callPhoneDialog == null) {
                            callPhoneDialog = DialogUtils.createDialDialog(activity);
                        }
                        callPhoneDialog.show();
                    }
                    break;
                case gpsPermissionRequest:
                    startLocationUpdates();
                    break;
                case healthPermissionRequest:
                    startSelfSporting();
                    break;
                case jumpHealthRequest:
                    startActivity(new Intent(this, HealthActivity.class));
                    break;
                case updatePermissionRequest:
                    installUpdate();
                    break;

                case 500: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openCamera(1002);
                    }
                    break;
                }
                case 600: {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        openAlbum(1002);
                    }
                    break;
                }
            }

        } else {
            switch (requestCode) {
                case gpsPermissionRequest:
                    JSONObject object = new JSONObject();
                    object.put(isGpsSuccessKey, "0");
                    object.put(instanceKey, instanceId);
                    sendJsCallback(jsHandler, callBackName, object.toString());
                    callBackName = null;
                    break;
                case 123:
                    ToastUtils.showToast(getString(R.string.call_permission_denied));
                    break;
                case 500:
                case 600:
                    if (filePathCallback != null) {
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        // A paused client restarts only in home-shell or "hpbc" mode. Toolbar pages stay stopped
        // after their first pause.
        if (resumeLocationEnabled && locationClient != null) {
            locationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the location client, then detaches child views before destroying the WebView.
        // Nulling it makes later jsHandler messages and lifecycle calls skip it.
        super.onDestroy();
        stopLocationUpdates();
        if (webView != null) { //销毁WebView
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if (webTitleView == null) {
                if (webView.getUrl().contains("/My") || webView.getUrl().contains("/EmployeesHome")) {
                    webView.loadUrl(pageUrl);
                } else if (webView.getUrl().contains("/Home") || webView.getUrl().equals(pageUrl)) {
                    confirmExit();
                } else {
                    webView.goBack();
                }
            } else {
                webView.goBack();
            }
        } else {
            if (webTitleView == null) {
                confirmExit();
            } else {
                super.onBackPressed();
            }
        }

    }

    /**
     * True during the 3000 ms after the first exit press.
     */
    private boolean exitPending = false;

    /**
     * The first press shows a toast and arms a 3000 ms window. A second press inside that window
     * calls the superclass onBackPressed directly, which bypasses the WebView logic above and
     * leaves.
     */
    private void confirmExit() {
        if (exitPending) {
            super.onBackPressed();
        } else {
            String tips = getString(R.string.click_once_more_to_exit) + getString(R.string.app_name);
            ToastUtils.showToast(tips);
            exitPending = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 3000);
        }
    }

    /**
     * Set in onCreate for home-shell and "hpbc" pages.
     */
    private boolean resumeLocationEnabled = false;

    /**
     * Kept even when an update reports an error, so newPage may use the last reported coordinates.
     */
    private AMapLocation lastLocation;

    /**
     * Any previous client is destroyed first so only one listener replies. Each update answers the
     * current callBackName: isGpsSuccess "1" with longitude and latitude when the error code is 0
     * and GPS is enabled, otherwise "0". The client keeps running, so the page can get repeated
     * replies until pause or destroy.
     */
    private void startLocationUpdates() {
        stopLocationUpdates();
        locationClient = LocationHelper.createClient(this, false, new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                JSONObject object = new JSONObject();
                lastLocation = location;
                boolean gpsEnabled = MapUtils.isGpsEnabled(activity);
                if (location.getErrorCode() == 0 && gpsEnabled) {
                    object.put(isGpsSuccessKey, "1");
                    object.put(instanceKey, instanceId);
                    object.put(longitudeKey, location.getLongitude());
                    object.put(latitudeKey, location.getLatitude());
                    sendJsCallback(jsHandler, callBackName, object.toString());
                } else {
                    object.put(isGpsSuccessKey, "0");
                    object.put(instanceKey, instanceId);
                    sendJsCallback(jsHandler, callBackName, object.toString());
                }
            }
        });
        locationClient.startLocation();
    }

    /**
     * Turns off background location, stops updates and destroys the client, in that order. Nulling
     * it makes onPause, onResume and this method skip it afterwards.
     */
    private void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.disableBackgroundLocation(true);
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    private AMapLocationClient locationClient;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 || requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK) {
                if (filePathCallback == null) {
                    return;
                }
                Uri uri;
                if (cameraImagePath != null) {
                    uri = Uri.fromFile(new File(cameraImagePath));
                    cameraImagePath = null;
                } else {
                    String picPath = ImageUtils.getPathFromUri(data.getData(), activity);
                    uri = Uri.fromFile(new File(picPath));
                }
                LogReporter.report("--p", uri + "");
                if (requestCode == 1001) {
                    filePathCallback.onReceiveValue(uri);
                } else {
                    filePathCallback.onReceiveValue(new Uri[]{uri});
                }
            } else {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = null;
        } else if (requestCode == 10 && MapUtils.isGpsEnabled(this)) {
            SelfSportingActivity.startSport(true, this);
        } else if (requestCode == 1102) {
            if (resultCode == RESULT_OK) {
                String errorMessage = data.getStringExtra(messageKey);
                if (!TextUtils.isEmpty(errorMessage)) {
                    Dialog dialog = DialogUtils.createKnowDialog(this, errorMessage);
                    dialog.show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An empty array, which Android passes when the permission request is interrupted, counts as
     * not granted.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    // 设置拨打电话的权限
    public void showCallPhoneDialog() {
        // 判断系统版本是否不低于 23
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The result continues in onRequestPermissionsResult under code 123. Below M the
            // permission is granted at install, so the dialog opens directly.
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 123);
            } else {
                if (callPhoneDialog == null) {
                    callPhoneDialog = DialogUtils.createDialDialog(activity);
                }
                callPhoneDialog.show();
            }
        } else {
            if (callPhoneDialog == null) {
                callPhoneDialog = DialogUtils.createDialDialog(activity);
            }
            callPhoneDialog.show();
        }
    }


    /**
     * Only coarse location is checked here. Once it is granted, now or through request code 100,
     * startLocationUpdates begins sending replies.
     */
    private void requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(WebActivity.this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    gpsPermissionRequest);
        } else {
            startLocationUpdates();
        }
    }

    @Override
    public String checkLogin() {
        return "";
    }
}
