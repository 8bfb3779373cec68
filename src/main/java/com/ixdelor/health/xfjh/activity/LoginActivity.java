/*
 * Runs a login screen with two modes that share the same two inputs. The default mode takes a
 * phone number and a six-digit code requested for it; the other takes an account name and a
 * password that is MD5-hashed before sending. onClick routes the confirm, mode-switch, send-code
 * and call views. sendCode must have been called before loginWithCode will submit, and a
 * successful send starts a 120-second countdown that locks the phone field and ignores resend
 * taps. A result flagged "p" stores the token and profile, opens the web home page and closes this
 * screen. In code mode, the flags "r0", "r2" and "r4" instead open a dialog that leads to
 * EditInformationActivity.
 */
package com.ixdelor.health.xfjh.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.BaseActivity;
import com.ixdelor.health.xfjh.HealthApplication;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.UserInfoStore;
import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.UserInfoBean;
import com.ixdelor.health.xfjh.http.ApiService;
import com.ixdelor.health.xfjh.http.ResponseCallback;
import com.ixdelor.health.xfjh.http.ApiClient;
import com.ixdelor.health.xfjh.util.AppInfo;
import com.ixdelor.health.xfjh.util.InstallationId;
import com.ixdelor.health.xfjh.util.DialogUtils;
import com.ixdelor.health.xfjh.util.Md5Util;
import com.ixdelor.health.xfjh.util.ToastUtils;

import java.util.HashMap;

/**
 * One click handler serves the confirm, mode-switch, send-code and call views, and tells them
 * apart by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView changeButton;
    private TextView sureButton;
    private TextView sendCodeButton;
    private EditText phoneInput;
    private EditText passwordInput;
    private ImageView phoneIcon;
    private ImageView codeIcon;
    private ImageView backgroundImage;
    /**
     * Its text is copied into ownBean.h5URL on every successful login, in both modes.
     */
    EditText h5UrlInput;
    private View callView;
    private Dialog callDialog;
    /**
     * Null until the first successful code request. While it runs, send-code taps are ignored and
     * the phone field stays disabled.
     */
    ValueAnimator countdownAnimator;
    /**
     * The phone text remembered on leaving code mode, and put back on returning to it.
     */
    String lastPhone;
    /**
     * True selects phone-and-code mode and false selects account-and-password mode. Only the mode
     * button flips it.
     */
    boolean isInlandMode = true;
    /**
     * Taken from any code-login result whose flag is not "p". It is forwarded only for the "r4"
     * flow.
     */
    String euifUserId;
    Dialog euifDialog;
    /**
     * Loaded in onCreate before initViews reads its saved phone. It is updated and saved only on a
     * successful login.
     */
    OwnBean ownBean;
    /**
     * Set as soon as a code request starts, not when it succeeds, and never cleared. One attempt
     * therefore unlocks loginWithCode for the rest of this screen's life.
     */
    private boolean codeSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // From Lollipop on, content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Must run before initViews, which prefills the phone field from ownBean.phone.
        ownBean = UserInfoStore.loadOwnBean();

        initViews();
    }

    private void initViews() {
        changeButton = findViewById(R.id.login_change);
        sureButton = findViewById(R.id.login_sure);
        phoneInput = findViewById(R.id.login_info);
        passwordInput = findViewById(R.id.login_password);
        sendCodeButton = findViewById(R.id.login_send_code);
        phoneIcon = findViewById(R.id.login_image1);
        codeIcon = findViewById(R.id.login_image2);
        backgroundImage = findViewById(R.id.login_background);
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // The height keeps a 1500:1422 ratio to the screen width, and -1 makes the width fill the
        // parent. For example, a width of 1080 gives 1080*1422/1500 = 1023 after integer division.
        // Multiplying first keeps the fraction from being truncated to zero.
        backgroundImage.setLayoutParams(new FrameLayout.LayoutParams(-1, width * 1422 / 1500));
        callView = findViewById(R.id.login_call);
        callView.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        // The code field refuses long-press and stays disabled until the watcher sees a valid
        // phone number.
        passwordInput.setLongClickable(false);
        passwordInput.setEnabled(false);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone text gates the second field only in code mode. In password mode the
                // watcher changes nothing.
                if (isInlandMode) {
                    if (AppInfo.isPhoneNumber(s.toString())) {
                        passwordInput.setEnabled(true);
                    } else {
                        passwordInput.setEnabled(false);
                    }
                }
            }
        });
        h5UrlInput = findViewById(R.id.h5_text);
        // The watcher is attached before this prefill, so a saved valid number enables the code
        // field at once.
        if (!TextUtils.isEmpty(ownBean.phone)) {
            phoneInput.setText(ownBean.phone);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_sure) {
            if (isInlandMode) {
                // In code mode the phone must be non-empty and pass isPhoneNumber, and the code
                // must be exactly six characters. For example, "12345" shows the enter-code toast,
                // while "123456" proceeds to loginWithCode.
                if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                    ToastUtils.showToast(getString(R.string.info_not_null));
                } else {
                    if (AppInfo.isPhoneNumber(phoneInput.getText().toString())) {
                        if (TextUtils.isEmpty(passwordInput.getText().toString()) || passwordInput.getText().toString().length() != 6) {
                            ToastUtils.showToast(getString(R.string.please_edit_code));
                        } else {
                            loginWithCode();
                        }
                    } else {
                        ToastUtils.showToast(getString(R.string.please_edit_correct_phone));
                    }
                }
            } else {
                // Password mode checks only that both fields are non-empty. The account name gets
                // no format check.
                if (TextUtils.isEmpty(phoneInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                    ToastUtils.showToast(getString(R.string.info_not_null));
                } else {
                    loginWithPassword();
                }
            }
        } else if (id == R.id.login_change) {
            if (isInlandMode) {
                // Only the phone from code mode is remembered, so an account name typed in
                // password mode is discarded on switching back.
                lastPhone = phoneInput.getText().toString().trim();
            }
            // The flag flips before the fields are cleared. Clearing on entry to code mode
            // therefore runs the watcher in code mode, which disables the empty code field.
            isInlandMode = !isInlandMode;
            phoneInput.setText("");
            passwordInput.setText("");
            phoneInput.requestFocus();
            if (isInlandMode) {
                changeButton.setText(getString(R.string.login_inland));
                phoneInput.setHint(getString(R.string.login_phone));
                // Length limits are 11 for the phone and 6 for the code in code mode, and 40 and
                // 30 in password mode.
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                passwordInput.setHint(getString(R.string.login_code));
                sendCodeButton.setVisibility(View.VISIBLE);
                phoneIcon.setImageResource(R.drawable.login_phone);
                codeIcon.setImageResource(R.drawable.login_code);
                phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                // lastPhone is always set here, because the screen starts in code mode and every
                // return follows a switch away that saved it. An 11-character value is restored,
                // and the watcher re-enables the code field if the value is valid.
                if (!TextUtils.isEmpty(lastPhone) && lastPhone.length() == 11) {
                    phoneInput.setText(lastPhone);
                    // Locked only while a code sent to it counts down; the countdown's end unlocks it.
                    phoneInput.setEnabled(countdownAnimator == null || !countdownAnimator.isRunning());
                } else {
                    // A shorter value is restored with the cursor at its end, and the code field
                    // stays disabled.
                    phoneInput.setText(lastPhone);
                    phoneInput.setSelection(lastPhone.length());
                    passwordInput.setEnabled(false);
                }
            } else {
                changeButton.setText(getString(R.string.login_no_inland));
                phoneInput.setHint(getString(R.string.login_id));
                phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                passwordInput.setHint(getString(R.string.login_password));
                sendCodeButton.setVisibility(View.GONE);
                phoneIcon.setImageResource(R.drawable.login_id);
                codeIcon.setImageResource(R.drawable.login_password);
                phoneInput.setInputType(InputType.TYPE_CLASS_TEXT);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                // Both fields are re-enabled explicitly, because the countdown may have locked the
                // phone field and the watcher no longer manages the second field.
                passwordInput.setEnabled(true);
                phoneInput.setEnabled(true);
            }
        } else if (id == R.id.login_send_code) {
            // While a countdown runs, taps do nothing. Otherwise an invalid number only shows a
            // toast.
            if (countdownAnimator == null || !countdownAnimator.isRunning()) {
                if (AppInfo.isPhoneNumber(phoneInput.getText().toString())) {
                    // The button stays disabled until the request's onFinish re-enables it, which
                    // blocks duplicate requests.
                    sendCodeButton.setEnabled(false);
                    sendCode();
                } else {
                    ToastUtils.showToast(getString(R.string.please_edit_correct_phone));
                }
            }
        } else if (id == R.id.login_call) {
            callService();
        }
    }

    public void sendCode() {
        // Set before the result is known, so a failed request still allows a login attempt.
        codeSent = true;
        showLoading();
        JSONObject params = new JSONObject();
        params.put("mobileNo", phoneInput.getText().toString().trim());
        // A fixed "code" value is sent alongside the trimmed phone number.
        params.put("code", "MC0101");
        ApiClient.createService(ApiService.class).sendMobileCode(ApiClient.buildRequest(params)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Meta meta, Object data) {
                // The returned map is cast but never read. Only meta decides what happens next.
                onSendCodeResult(meta, (HashMap<String, String>) data);
            }

            public void onSendCodeResult(Meta meta, HashMap<String, String> values) {
                // Only a successful response starts the countdown. On failure, onFinish re-enables
                // the button and the phone field stays editable.
                if (meta.isSuccess()) {
                    startCountdown();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                sendCodeButton.setEnabled(true);
                resetLoading();
            }
        });
    }

    public void loginWithCode() {
        // Without a prior send attempt, login is refused with a toast and no request is made.
        if (!codeSent) {
            ToastUtils.showToast("请先发送验证码");
            return;
        }
        showLoading();
        JSONObject params = new JSONObject();
        params.put("mobile", phoneInput.getText().toString().trim());
        // Every login request carries the installation id along with the phone and the trimmed
        // code.
        params.put("imei", InstallationId.getInstallationId());
        params.put("checkCode", passwordInput.getText().toString().trim());
        ApiClient.createService(ApiService.class).authUser(ApiClient.buildRequest(params)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Meta meta, Object data) {
                handleLoginResult(meta, (DateBean<UserInfoBean>) data);
            }

            public void handleLoginResult(Meta meta, DateBean<UserInfoBean> bean) {
                if (meta.isSuccess()) {
                    String loginFlag = bean.getloginFlag();
                    // Only "p" completes the login. The token goes to the application, and the h5
                    // URL and phone are saved before the home page opens and this screen finishes.
                    if (TextUtils.equals(loginFlag, "p")) {
                        HealthApplication.getInstance().userToken = bean.getToken();
                        ownBean.h5URL = h5UrlInput.getText().toString();
                        ownBean.phone = phoneInput.getText().toString();
                        UserInfoStore.saveOwnBean(ownBean);
                        WebActivity.openHomePage((Context) LoginActivity.this);
                        HealthApplication.getInstance().saveUserInfo(bean.getUserInfo());
                        finish();
                    } else {
                        // The user id is kept for every non-"p" flag. Only "r0", "r2" and "r4"
                        // show a dialog; any other flag leaves the screen as it is.
                        euifUserId = bean.getEuifUserId();
                        if (TextUtils.equals(loginFlag, "r0") || TextUtils.equals(loginFlag, "r2") || TextUtils.equals(loginFlag, "r4")) {
                            showEuifDialog(loginFlag);
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideLoading();
            }
        });
    }

    public void loginWithPassword() {
        showLoading();
        JSONObject params = new JSONObject();
        params.put("OALoginName", phoneInput.getText().toString().trim());
        params.put("imei", InstallationId.getInstallationId());
        // The trimmed password is hashed, so leading and trailing spaces never reach the hash.
        String password = Md5Util.md5(passwordInput.getText().toString().trim());
        params.put("password", password);
        ApiClient.createService(ApiService.class).authNickname(ApiClient.buildRequest(params)).enqueue(new ResponseCallback() {
            @Override
            public void onSuccess(Meta meta, Object data) {
                handleLoginResult(meta, (DateBean<UserInfoBean>) data);
            }

            public void handleLoginResult(Meta meta, DateBean<UserInfoBean> bean) {
                if (meta.isSuccess()) {
                    // Any flag other than "p" gets a generic error toast. Unlike code login,
                    // password login opens no dialog and does not overwrite the saved phone.
                    if (TextUtils.equals(bean.getloginFlag(), "p")) {
                        HealthApplication.getInstance().userToken = bean.getToken();
                        ownBean.h5URL = h5UrlInput.getText().toString();
                        UserInfoStore.saveOwnBean(ownBean);
                        WebActivity.openHomePage((Context) LoginActivity.this);
                        HealthApplication.getInstance().saveUserInfo(bean.getUserInfo());
                        finish();
                    } else {
                        ToastUtils.showToast(getString(R.string.login_error));
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                resetLoading();
            }
        });
    }

    private void startCountdown() {
        // Locks the number the code was requested for until the countdown ends.
        phoneInput.setEnabled(false);
        ToastUtils.showToast("发送成功");
        // Counts from 120 down to 0 over 120000 ms, one unit per second. The identity interpolator
        // keeps the pace linear instead of the default ease in and out. For example, 30 s after
        // start the value is 90.
        countdownAnimator = ValueAnimator.ofInt(120, 0);
        countdownAnimator.setDuration(120000L);
        countdownAnimator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sendCodeButton.setTextColor(getResources().getColor(R.color.black99));
                // Updates arrive every frame, not every second, so the same number is redrawn many
                // times before it changes.
                sendCodeButton.setText(animation.getAnimatedValue() + "s重新发送");
            }
        });
        countdownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores the button's colour and label and unlocks the phone field. This also
                // runs when onDestroy ends the countdown early.
                sendCodeButton.setTextColor(getResources().getColor(R.color.colorPrimary));
                sendCodeButton.setText(getResources().getString(R.string.send_authcode));
                phoneInput.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        countdownAnimator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // end() jumps to the final value and fires onAnimationEnd, so no frame callbacks outlive
        // the screen.
        if (countdownAnimator != null && countdownAnimator.isRunning()) {
            countdownAnimator.end();
        }
    }

    public void callService() {
        // From Marshmallow on, the call permission is checked at runtime. On older versions the
        // dial dialog is shown directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 123 is matched in onRequestPermissionsResult, which shows the
                // dialog once permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 123);
            } else {
                // The dialog is built once and reused for later taps.
                if (callDialog == null) {
                    callDialog = DialogUtils.createDialDialog(this);
                }
                callDialog.show();
            }
        } else {
            if (callDialog == null) {
                callDialog = DialogUtils.createDialDialog(this);
            }
            callDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                // Empty results, as from an interrupted request, count as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (callDialog == null) {
                        callDialog = DialogUtils.createDialDialog(this);
                    }
                    callDialog.show();
                } else {
                    ToastUtils.showToast(getString(R.string.authorization_failed));
                }
                break;
            default:
                // Other request codes go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    public void showEuifDialog(final String loginFlag) {
        // The message is chosen by flag. Callers only pass "r0", "r2" or "r4", so the empty
        // default is never shown.
        String infoMessage = "";
        if (TextUtils.equals(loginFlag, "r0")) {
            infoMessage = getString(R.string.euif_r0_info);
        } else if (TextUtils.equals(loginFlag, "r2")) {
            infoMessage = getString(R.string.euif_r2_info);
        } else if (TextUtils.equals(loginFlag, "r4")) {
            infoMessage = getString(R.string.euif_r4_info);
        }
        // The Runnable forwards the phone and passes the flag as "sort". Only "r4" also passes
        // euifUserId, and every branch then closes this screen.
        euifDialog = DialogUtils.createMessageDialog(this, infoMessage, new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(LoginActivity.this, EditInformationActivity.class);
                intent.putExtra("phone", phoneInput.getText().toString());
                if (TextUtils.equals(loginFlag, "r0")) {
                    intent.putExtra("sort", "r0");
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(loginFlag, "r2")) {
                    intent.putExtra("sort", "r2");
                    startActivity(intent);
                    finish();
                } else if (TextUtils.equals(loginFlag, "r4")) {
                    intent.putExtra("sort", "r4");
                    intent.putExtra("euifUserId", euifUserId);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // A new dialog replaces the field on each call, so this check applies to the new instance,
        // not to any earlier dialog.
        if (!euifDialog.isShowing()) {
            euifDialog.show();
        }
    }
}
