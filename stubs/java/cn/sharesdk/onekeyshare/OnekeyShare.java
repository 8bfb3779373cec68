/*
 * Stand-in for ShareSDK/MobSDK (not served by any registry; a sharing service is not rebuilt): the share sheet. show() builds what would be shared to each WeChat
 * target, lets the customize callback adjust it, records it in {@link #shared} and logs it;
 * nothing leaves the device.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    /** What the last show() would have shared, one entry per target. */
    public static final List<Platform.ShareParams> shared = new ArrayList<>();

    private final Platform.ShareParams params = new Platform.ShareParams();
    private ShareContentCustomizeCallback callback;

    /**
     * Does nothing here. In ShareSDK it turns off single sign-on during authorization.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.title = title;
    }

    /**
     * The title URL, comment, site and site URL are all dropped here, whereas ShareSDK passes them
     * on with the share.
     */
    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        params.text = text;
    }

    public void setImagePath(String imagePath) {
        params.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        params.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        params.url = url;
    }

    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        shared.clear();
        for (String name : new String[]{Wechat.NAME, WechatMoments.NAME, WechatFavorite.NAME}) {
            Platform.ShareParams target = new Platform.ShareParams();
            target.title = params.title;
            target.text = params.text;
            target.imagePath = params.imagePath;
            target.imageUrl = params.imageUrl;
            target.url = params.url;
            if (callback != null) {
                callback.onShare(new Platform(name), target);
            }
            shared.add(target);
            Log.i("OnekeyShare", name + " type=" + target.shareType + " title=" + target.title + " url=" + target.url
                    + " image=" + (target.imagePath != null ? target.imagePath : target.imageUrl));
        }
    }
}
