/*
 * Stand-in for ShareSDK/MobSDK (not served by any registry; a sharing service is not rebuilt): the WechatFavorite share target's name.
 */
package cn.sharesdk.wechat.favorite;

public final class WechatFavorite {
    public static final String NAME = "WechatFavorite";
}
