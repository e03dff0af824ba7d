/*
 * Reward video callbacks: the loaded ad on success, plus a reward verification event.
 */
package com.tencent.dingding.adv.listener;

import com.anythink.rewardvideo.api.ATRewardVideoAd;

public interface AdvRewardListener extends AdvBaseListener {
    void onSuccess(ATRewardVideoAd adReward);

    void onRewardVerify();
}
