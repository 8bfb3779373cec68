/*
 * Stand-in for ShareSDK/MobSDK (not served by any registry; a sharing service is not rebuilt): lets the app adjust a share per target.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
