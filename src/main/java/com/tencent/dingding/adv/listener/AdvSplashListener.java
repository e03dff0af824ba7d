/*
 * Splash callbacks: the loaded ad on success, plus a timeout event.
 */
package com.tencent.dingding.adv.listener;

import com.anythink.splashad.api.ATSplashAd;

public interface AdvSplashListener extends AdvBaseListener {
    void onSuccess(ATSplashAd adSplash);

    void onTimeOut();
}
