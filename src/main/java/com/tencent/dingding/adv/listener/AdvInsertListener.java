/*
 * Interstitial callbacks. onSuccess passes the loaded ad on for the caller to show.
 */
package com.tencent.dingding.adv.listener;

import com.anythink.interstitial.api.ATInterstitial;

public interface AdvInsertListener extends AdvBaseListener {
    void onSuccess(ATInterstitial interstitial);
}
