/*
 * Builds the app's dialogs and starts sharing through ShareSDK's OnekeyShare. Most factories
 * inflate a layout or use an AlertDialog builder, wire each button to dismiss and then run an
 * optional Runnable, and return the dialog unshown, so callers call show(). The dial dialog reads
 * the static phoneNumber, which callers must set before creating it and which is cleared after
 * either button is pressed. The screenshot methods capture the screen with ImageUtils, save it to
 * a file and pass that path to shareImage.
 */
package com.ixdelor.health.xfjh.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.activity.LoginActivity;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observable;

public class DialogUtils {


    /**
     * 得到自定义的加载Dialog
     */


    public static Dialog createLoadingDialog(Context context) {
        // Inflating with a null parent drops the layout's own root params, so full-size params are
        // set by hand.
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_view, null);
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        final AVLoadingIndicatorView indicatorView = v.findViewById(R.id.av);
        indicatorView.setIndicator("BallSpinFadeLoaderIndicator");
        indicatorView.setIndicatorColor(0xffcccccc);
        indicatorView.setBackgroundColor(Color.TRANSPARENT);




        // The spinner runs only while the dialog is visible: it is started in the show listener
        // and stopped in the dismiss listener.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.setContentView(v);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                indicatorView.show();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                indicatorView.hide();
            }
        });
        // Touching outside will not close it, but back still can, since cancelable is left at its
        // default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Unlike the other factories this is an instance method, so callers need a DialogUtils object.
     */
    public  ProgressDialog createProgressDialog(String dialogMsg,  Context context){
        final ProgressDialog progressDialog = new ProgressDialog(context, R.style.MyProgressDialogTheme);

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(dialogMsg);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);

        return progressDialog;

    }


    public static Dialog createEndSportDialog(Context context, final Runnable endSportAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.health_tips_of_end_sport);
        // The positive button carries the cancel label and only dismisses; ending the sport is on
        // the negative button.
        builder.setPositiveButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.end_sport,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        // Dismissing first means the action runs with the dialog already closing;
                        // a null action is allowed.
                        dialog.dismiss();
                        if (endSportAction != null) {
                            endSportAction.run();
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Shared mutable input to createDialDialog: set it before creating the dialog; both buttons
     * reset it to "".
     */
    public static String phoneNumber;

    /**
     * 拨打电话
     */
    public static Dialog createDialDialog(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_display_sure, null);
        final TextView title = v.findViewById(R.id.title);

        final TextView cancel = v.findViewById(R.id.cancel);
        final TextView sure = v.findViewById(R.id.sure);


        LogReporter.report("--weP", phoneNumber + "");
        // With no number the title shows a fixed string resource instead of the number.
        if (TextUtils.isEmpty(phoneNumber)) {
            title.setText(context.getString(R.string.tel_dis_text));
        } else {
            title.setText("将拨打：" + phoneNumber);
        }


        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setCanceledOnTouchOutside(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cleared so a later dial dialog does not reuse this number.
                phoneNumber = "";
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 在主线程关闭弹窗
                Observable.just("").observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        dialog.dismiss();
                    }
                });

                Intent dialIntent = new Intent();
                dialIntent.setAction(Intent.ACTION_DIAL);
                // With no number set, the dial intent falls back to a fixed number written in the
                // code.
                if (TextUtils.isEmpty(phoneNumber)) {
                    dialIntent.setData(Uri.parse("tel:02100000000"));
                } else {
                    if (phoneNumber.contains("-")) {
                        // Dashes are removed before the tel: URI is built, so a dashed number is
                        // dialled as plain digits.
                        phoneNumber = phoneNumber.replaceAll("-", "");
                    }
                    dialIntent.setData(Uri.parse("tel:" + phoneNumber));
                }

                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                context.startActivity(dialIntent);
                phoneNumber = "";
            }
        });


        dialog.setContentView(v);
        return dialog;
    }


    /**
     * 弹窗
     */

    public static Dialog createMessageDialog(final Context context, String msg, final Runnable editTextAction) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_display_mess, null);
        final TextView title = v.findViewById(R.id.title);

        final TextView cancel = v.findViewById(R.id.cancel);
        final TextView sure = v.findViewById(R.id.sure);

        title.setText(msg);

        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setCanceledOnTouchOutside(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The optional action runs after dismissal, and the cancel button runs nothing.
                dialog.dismiss();
                if (editTextAction != null) {
                    editTextAction.run();
                }

            }
        });


        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Both buttons dismiss and run their own optional action: cancel runs okAction and sure runs
     * sureAction.
     */
    public static Dialog createConfirmDialog(Context context, String msg, final Runnable okAction, final Runnable sureAction) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_display_mess, null);
        final TextView title = v.findViewById(R.id.title);

        final TextView cancel = v.findViewById(R.id.cancel);
        final TextView sure = v.findViewById(R.id.sure);

        title.setText(msg);

        final Dialog dialog = new Dialog(context, R.style.MyDialog2);
        dialog.setCanceledOnTouchOutside(false);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okAction != null) {
                    okAction.run();
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                if (sureAction != null) {
                    sureAction.run();
                }
            }
        });
        // Unlike createMessageDialog this one also ignores the back key, so the user has to choose
        // a button.
        dialog.setCancelable(false);

        dialog.setContentView(v);
        return dialog;
    }

    /**
     * 创建AlertDialog
     */
    public static AlertDialog createAlertDialog(Context context, String msg, final Runnable okAction) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("").setMessage(msg)
                .setNegativeButton(context.getString(R.string.sure), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (okAction != null) {
                            okAction.run();
                        }
                    }
                });

        return builder.create();
    }

    /**
     * 创建AlertDialog
     */
    public static Dialog createInfoDialog(Context context,
                                          String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setTitle("")
                .setMessage(msg)
                .setNegativeButton(context.getString(R.string.sure),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });

        return builder.create();
    }

    /**
     * 创建AlertDialog
     */
    public static Dialog createKnowDialog(Context context,
                                          String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Same as createInfoDialog apart from the button label; the empty listener leaves the
        // click to the builder's default dismissal.
        builder.setTitle("").setMessage(msg).setNegativeButton(context.getString(R.string.dialog_i_know),
                new OnClickListener() {
                   @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        return builder.create();
    }

    /**
     * 创建登录重定向AlertDialog
     */
    public static Dialog createLoginRedirectDialog(final Context context, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setTitle("")
                .setMessage(msg)
                .setPositiveButton(context.getString(R.string.sure),
                        new OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The cast needs context to be an Activity, which is finished so
                                // the user cannot go back to it from the login screen.
                                context.startActivity(new Intent(context,
                                        LoginActivity.class));
                                ((Activity) context).finish();
                            }
                        });

        return builder.create();
    }

    public static void shareScreenshot(Activity activity) {
        Bitmap screenShot = ImageUtils.captureScreen(activity);
        String filename = ImageUtils.saveBitmapToFile(activity, screenShot);
        shareImage(activity, filename);
    }

    public static void shareScreenshotView(Activity activity, ImageView qrcode) {
        // The QR code is shown only for the capture, so it appears in the shared image but not on
        // screen afterwards; the order of these steps matters.
        qrcode.setVisibility(View.VISIBLE);

        Bitmap screenShot = ImageUtils.captureScreen(activity);
        String filename = ImageUtils.saveBitmapToFile(activity, screenShot);

        qrcode.setVisibility(View.GONE);
        shareImage(activity, filename);
    }

    /**
     * 分享图片
     */
    public static void shareImage(final Activity activity, final String imagePath) {
        final OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("");
        // imagePath是图片的本地路径
        oks.setImagePath(imagePath);
        // url是分享的链接
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(activity.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("");


        // For the three WeChat platforms the share is switched to image type, so only the saved
        // file is sent, with empty text and title.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 微信平台以图片形式分享
                if (Wechat.NAME.equals(platform.getName())
                        || WechatMoments.NAME.equals(platform.getName())
                        || WechatFavorite.NAME.equals(platform.getName())) {
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                    paramsToShare.setText("");
                    paramsToShare.setImagePath(imagePath);
                    paramsToShare.setTitle("");
                }
            }
        });

        // 启动分享GUI
        oks.show(activity);
    }

    /**
     * 分享网络链接
     */
    public static void shareWebLink(final Activity activity, JSONObject jsonObject) {
        // The four keys title, url, description and imageUrl are read from the JSON and used both
        // in the general share and in the WeChat override.
        final String title = jsonObject.getString("title");
        final String url = jsonObject.getString("url");
        final String description = jsonObject.getString("description");
        final String imageUrl = jsonObject.getString("imageUrl");

        final OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText(description);
        // imageUrl是图片的网络路径
        oks.setImageUrl(imageUrl);
        // url是分享的链接
        oks.setUrl(url);
        // comment是我对这条分享的评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(activity.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("");


        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 微信平台以网页形式分享
                if (Wechat.NAME.equals(platform.getName())
                        || WechatMoments.NAME.equals(platform.getName())
                        || WechatFavorite.NAME.equals(platform.getName())) {
                    // For WeChat the share becomes a web page card built from the JSON values
                    // instead of the default content.
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setText(description);
                    paramsToShare.setTitle(title);
                    paramsToShare.setImageUrl(imageUrl);

                    paramsToShare.setVenueDescription(description);
                    paramsToShare.setUrl(url);
                }
            }
        });

        // 启动分享GUI
        oks.show(activity);
    }
}
