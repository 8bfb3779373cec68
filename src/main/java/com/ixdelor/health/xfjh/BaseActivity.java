/*
 * Base screen that wraps each subclass's content in a shared layout with a left, title and right
 * toolbar text, a body container, a counted loading dialog and a logout broadcast listener.
 * onCreate must run first because it registers the activity with HealthApplication's stack, finds
 * the views and builds the dialog, and every other method relies on those fields. Subclasses fill
 * the frame through setBodyLayout and the chaining setters. onDestroy unregisters the receiver and
 * removes the activity from the stack. Results of activities started with
 * startActivityWithCallback come back through one stored callback.
 */
package com.ixdelor.health.xfjh;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdelor.health.xfjh.util.DialogUtils;
import com.ixdelor.health.xfjh.util.LogReporter;

import java.util.concurrent.atomic.AtomicInteger;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity activity;
    public TextView leftView;
    /**
     * Same container as bodyContainer; setBodyLayout inflates against it so the body layout's
     * params are resolved for a FrameLayout parent.
     */
    public ViewGroup contentParent;
    private TextView titleView;
    private TextView rightView;
    /**
     * Optional handlers the toolbar views forward clicks to; null means no action, except on the
     * left view, which then falls back to onBackPressed.
     */
    View.OnClickListener titleClickListener;
    private FrameLayout bodyContainer;
    View.OnClickListener leftClickListener;
    View.OnClickListener rightClickListener;
    private ActivityResultCallback resultCallback;
    /**
     * Number of outstanding showLoading calls; the dialog stays up until the count drops back to
     * zero or below.
     */
    private AtomicInteger loadingCount;
    private Dialog loadingDialog;
    private IntentFilter receiverFilter;
    private boolean isActive = false;

    /**
     * Acts only on the my_broadcast action carrying msg logout, and only while this activity is
     * resumed, so among the stacked activities just the foreground one triggers the login timeout
     * handling.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent.getAction()) {
                return;
            }
            if (intent.getAction().equals("my_broadcast")) {
                switch (intent.getStringExtra("msg")) {
                    case "logout":
                        if (isResumed) {
                            HealthApplication.getInstance().handleLoginTimeout(BaseActivity.this);
                        }
                        break;
                }
            }
        }
    };
    private boolean isResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushed before anything else so the application's stack, used to finish every screen on
        // logout, includes this one; onDestroy removes it again.
        HealthApplication.getInstance().pushActivity(this);
        setContentView(R.layout.activity_base);
        LogReporter.report("--activity", getClass().getName());
        activity = this;
        bodyContainer = findViewById(R.id.base_body);
        contentParent = bodyContainer;
        leftView = findViewById(R.id.toolbar_left);
        titleView = findViewById(R.id.toolbar_title);
        rightView = findViewById(R.id.toolbar_right);

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                } else {
                    onBackPressed();
                }
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleClickListener != null) {
                    titleClickListener.onClick(v);
                }
            }
        });
        loadingCount = new AtomicInteger();
        loadingDialog = DialogUtils.createLoadingDialog(activity);

        receiverFilter = new IntentFilter();
        receiverFilter.addAction("my_broadcast");
        // Requiring this permission means only senders that hold it can deliver to the receiver;
        // the matching unregister happens in onDestroy.
        registerReceiver(logoutReceiver, receiverFilter, "com.ixdelor.health.xfjh.permissions.MY_BROADCAST", null);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by logoutReceiver and cleared in onPause, so activities in the background ignore
        // the logout broadcast.
        isResumed = true;
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isActive = false;
    }

    public BaseActivity setBodyLayout(int id) {
        // Clears any earlier body, so calling this again replaces the content instead of stacking
        // views.
        bodyContainer.removeAllViews();
        // Passing the parent with attachToRoot false lets the inflated root keep its layout
        // attributes without being added yet; it is then added with match-parent params.
        View view = LayoutInflater.from(activity).inflate(id, contentParent, false);
        FrameLayout.LayoutParams lp = new
                FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bodyContainer.addView(view, lp);
        return this;
    }

    public BaseActivity setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public BaseActivity setRightText(String title) {
        rightView.setText(title);
        rightView.setVisibility(View.VISIBLE);
        return this;
    }

    public String getRightText() {
        return rightView.getText().toString();
    }

    public BaseActivity setRightClickListener(View.OnClickListener listener) {
        this.rightClickListener = listener;
        return this;
    }

    public BaseActivity setLeftClickListener(View.OnClickListener listener) {
        this.leftClickListener = listener;
        return this;
    }

    /**
     * Only one callback is held at a time: a second call before the first result arrives
     * overwrites it, and both launches share request code 100.
     */
    public void startActivityWithCallback(Intent intent, ActivityResultCallback callback) {
        isActive = false;
        this.resultCallback = callback;
        startActivityForResult(intent, 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result delivered here goes to the stored
        // callback: RESULT_OK calls onResult, any other code calls onCancelled.
        if (resultCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                resultCallback.onResult(data);
            } else {
                resultCallback.onCancelled();
            }
        }
        // Cleared so that a later result with no pending callback is ignored.
        resultCallback = null;
    }

    public void showLoading() {
        // 将计数值加一，如原值不足1，则重置计数值为1并显示进度框
        if (loadingCount.getAndIncrement() <= 0) {
            // Example: a count of 0 becomes 1 and shows the dialog, while a count of 1 becomes 2
            // with no second show. A count pushed below zero by extra hides is lifted to 1 here.
            loadingCount.set(1);
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        // 将计数值减一，如不足1，隐藏进度框
        if (loadingCount.decrementAndGet() <= 0) {
            // With two nested shows, the first hide leaves 1 and keeps the dialog open; the second
            // reaches 0 and dismisses it.
            loadingDialog.dismiss();
        }
    }

    public void resetLoading() {
        // 隐藏进度框，并将计数值重置为0
        loadingDialog.dismiss();
        loadingCount.set(0);
    }

    /**
     * Lets code holding a plain Activity toggle loading; activities that are not a BaseActivity
     * are silently skipped.
     */
    public static void showLoadingFor(Activity activity) {
        if (activity instanceof BaseActivity) {
            BaseActivity currentActivity = (BaseActivity) activity;
            currentActivity.showLoading();
        }
    }

    /**
     * Same rule as showLoadingFor: other activity types are ignored.
     */
    public static void hideLoadingFor(Activity activity) {
        if (activity instanceof BaseActivity) {
            BaseActivity currentActivity = (BaseActivity) activity;
            currentActivity.hideLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
        HealthApplication.getInstance().finishActivity(this);
    }


    /**
     * Subclasses must implement onResult; onCancelled does nothing unless overridden.
     */
    public abstract static class ActivityResultCallback {
        public abstract void onResult(Intent data);

        public void onCancelled() {
        }
    }
}
