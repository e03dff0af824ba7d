/*
 * Shared string codes for ad kinds, ad networks, reward video scenes and test placement ids. Ads
 * are loaded, logged and shown using these codes. TaskManager.parseAdSource maps network firm ids
 * onto the source codes.
 */
package com.tencent.dingding.adv.constants;

/**
 * Ad types, ad sources, play scenes and the test placements shared by the channels and managers.
 */
public final class AdConstance {
    //广告类型
    public static final String AD_TYPE_SPLASH = "1";
    /**
     * The cache and show calls on topon.method pick the ad kind by these codes, e.g. type "2"
     * opens an interstitial.
     */
    public static final String AD_TYPE_INSERT = "2";
    public static final String AD_TYPE_REWARD_VIDEO = "3";
    public static final String AD_TYPE_STREAM = "4";
    public static final String AD_TYPE_BANNER = "5";

    //广告来源
    public static final String AD_SOURCE_TT = "1"; //穿山甲
    public static final String AD_SOURCE_TX = "3";
    /**
     * parseAdSource returns this code for any firm id it does not map.
     */
    public static final String AD_SOURCE_TO = "4";
    public static final String AD_SOURCE_KS = "5";

    //播放场景
    public static final String VIDEO_SCENE_CACHE = "0";
    /**
     * Scenes "1", "2" and "3" select the vip_txt, assist_txt and skin_txt toast of TipsWindow
     * during a reward video.
     */
    public static final String VIDEO_SCENE_VIP = "1";
    public static final String VIDEO_SCENE_ASSIST = "2";
    public static final String VIDEO_SCENE_SKIN = "3";
    public static final String VIDEO_SCENE_REWARD = "10";

    //测试广告位
    public static final String AD_SPLASH = "test_splash";
    public static final String AD_INSERT = "test_insert";
    public static final String AD_REWARD = "test_reward";
    public static final String AD_STREAM = "test_stream";
    public static final String AD_BANNER = "test_banner";
}
