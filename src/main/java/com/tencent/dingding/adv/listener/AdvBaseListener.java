package com.tencent.dingding.adv.listener;

/**
 * Callbacks shared by every ad kind.
 */
public interface AdvBaseListener {
    void onClick();

    void onShow();

    void onClose();

    void onError(int code, String message, String adInfo);
}
