/*
 * Shows a caller-supplied layout as a dialog at the bottom of the screen, 9/10 of the display
 * wide, that does not close on outside taps. onCreate attaches this dialog as click listener to
 * each view id given in the constructor. A click dismisses the dialog, then passes the dialog and
 * the clicked view to the listener.
 */
package com.ixdelor.health.xfjh.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixdelor.health.xfjh.R;

/**
 * 底部菜单对话框
 */

public class BottomMenuDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutResId; // 布局
    private int[] viewIds; // 按钮
    private OnMenuItemClickListener listener;

    public BottomMenuDialog(Context context, int layoutResId, int[] viewIds) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.layoutResId = layoutResId;
        this.viewIds = viewIds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        assert window != null;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        this.setContentView(layoutResId);

        //获取屏幕宽高
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        // The display is read by casting context to Activity, so the context must be an Activity
        // or the cast throws ClassCastException. Example: a 1080 px wide display gives a width of
        // 1080*9/10 = 972 px.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置dialog宽度为屏幕的9/10
        lp.width = display.getWidth()*9/10;
        getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(false);
        for (int id : viewIds) {
            // Each id must exist in the layout, because findViewById returns null for a missing
            // one.
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // setListener must be called before any click, since the listener is used without a null
        // check.
        listener.onItemClick(this, v);
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(BottomMenuDialog dialog,View view);
    }
}
