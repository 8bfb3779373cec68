/*
 * Process-wide singleton, set in onCreate and reached through getInstance, that starts the
 * database and SDK libraries, keeps a stack of live activities and manages the stored login state.
 * BaseActivity pushes itself on creation and is removed on destroy, which lets finishAllActivities
 * close every screen when a login timeout sends the user back to LoginActivity. Login data lives
 * in UserInfoStore: saveUserInfo marks the user logged in, and clearUserInfo wipes the ids and the
 * token. It also holds an AES key made once per process and asks AesCipher for a new IV on every
 * getIvSpec call.
 */
package com.ixdelor.health.xfjh;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdelor.health.xfjh.activity.LoginActivity;
import com.ixdelor.health.xfjh.activity.SplashActivity;
import com.ixdelor.health.xfjh.bean.OwnBean;
import com.ixdelor.health.xfjh.bean.UserInfoBean;
import com.ixdelor.health.xfjh.crypto.AesCipher;
import com.ixdelor.health.xfjh.util.DialogUtils;
import com.mob.MobSDK;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.bugly.Bugly;

import java.util.Stack;

import javax.crypto.spec.IvParameterSpec;

public class HealthApplication extends Application {

    private static HealthApplication instance;
    /**
     * Generated when the application object is constructed, so it lasts only for this process and
     * is not persisted here.
     */
    private byte[] secretKey = AesCipher.generateAesKey();
    public String userToken = "";
    private Stack<Activity> activityStack;
    /**
     * Activity生命周期回调
     */
    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            //创建Activity时会被调用
        }

        @Override
        public void onActivityStarted(Activity activity) {
            //当Activity可见时会被调用
        }

        @Override
        public void onActivityResumed(Activity activity) {
            //当Activity可见且获取焦点,才是用户可以真正开始与之交互时会被调用
        }

        @Override
        public void onActivityPaused(Activity activity) {
            //Activity失去焦点但仍然可见时会被调用
        }

        @Override
        public void onActivityStopped(Activity activity) {
            //Activity不可见时会被调用
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            //当系统为了保存Activity最后一次发生改变的状态前调用
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            //当Activity被销毁前会被调用
        }
    };

    public byte[] getSecretKey() {
        return secretKey;
    }

    public IvParameterSpec getIvSpec() {
        return AesCipher.generateIv();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Assigned in onCreate; getInstance returns null before the application has been created.
        instance = this;
        FlowManager.init(this);
        MobSDK.init(this);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);// bugly

    }


    public static HealthApplication getInstance() {
        return instance;
    }

    /**
     * The stack is created lazily on the first push; the methods that read it assume at least one
     * push has already happened.
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * Finishes the given activity and drops it from the stack; nothing happens when the stack is
     * empty.
     */
    public void finishActivity(Activity activity) {
        if (!activityStack.isEmpty()) {
            activity.finish();
            activityStack.remove(activity);
        }
    }

    public void finishAllActivities() {
        // Finishes entries by index and clears the stack only afterwards, since removing inside
        // the loop would shift the indexes.
        int count = activityStack.size();
        for (int i = 0; i < count; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }


    public void handleLoginTimeout(final Activity activity) {
        OwnBean ownBean = UserInfoStore.loadOwnBean();
        // The stored flag, not the in-memory token, decides whether to act; clearUserInfo saves it
        // as false, so a repeated timeout finds the user logged out and shows no second dialog.
        boolean hasLogin = ownBean.isLogin;
        if (hasLogin) {
            clearUserInfo();
            // On the splash screen the user data is still cleared, but no dialog or redirect is
            // shown.
            if (activity instanceof SplashActivity) {
                return;
            }
            DialogUtils.createAlertDialog(activity,
                    getString(R.string.tips_of_login_time_out),
                    new Runnable() {
                        @Override
                        public void run() {
                            finishAllActivities();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            // NEW_TASK is needed because startActivity is called on the
                            // application context, not on an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    public void clearUserInfo() {
        userToken = "";
        OwnBean ownBean = UserInfoStore.loadOwnBean();
        ownBean.isLogin = false;
        ownBean.firstLoginTime = "";
        ownBean.userId = "";
        ownBean.userCode = "";
        ownBean.orgId = "";
        ownBean.orgCode = "";
        UserInfoStore.saveOwnBean(ownBean);
    }

    public int getActivityCount() {
        return activityStack.size();
    }

    public void saveUserInfo(UserInfoBean info) {
        OwnBean ownBean = UserInfoStore.loadOwnBean();
        ownBean.isLogin = true;
        String firstLoginTime = info.firstLoginTime;
        // Any value that is empty or not exactly 14 characters long, such as a 12-character one,
        // is replaced by a fixed 14-character default; a 14-character value is kept as given.
        if (TextUtils.isEmpty(firstLoginTime) || firstLoginTime.length() != 14) {
            ownBean.firstLoginTime = "20170601000000";
        } else {
            ownBean.firstLoginTime = firstLoginTime;
        }
        ownBean.userId = info.userId;
        ownBean.userCode = info.userCode;
        ownBean.orgId = info.orgId;
        ownBean.orgCode = info.orgCode;
        UserInfoStore.saveOwnBean(ownBean);

    }
}
