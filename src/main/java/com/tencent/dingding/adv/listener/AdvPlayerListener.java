package com.tencent.dingding.adv.listener;

/**
 * Events of an ad screen or an ad view, as they are passed on to Dart.
 */
public interface AdvPlayerListener extends AdvBaseListener {
    void onSuccess();

    void onRewardVerify();

    void onViewHeight(int viewHeight);
}
