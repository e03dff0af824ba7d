/*
 * Reacts to package broadcasts: for ACTION_PACKAGE_ADDED it passes the installed package name to
 * TaskManager, resets App's back time and reports event "11" through TaskChannel; every other
 * action is only logged.
 */
package com.tencent.dingding.adv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.dingding.App;
import com.tencent.dingding.adv.TaskChannel;
import com.tencent.dingding.adv.manager.TaskManager;
import com.tencent.dingding.adv.utils.Logger;

/**
 * 应用安装完成监听广播
 */
public class TaskReceiver extends BroadcastReceiver {

    public static final String TAG = "MammonReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction()))
            return;
        String action = intent.getAction();
        Logger.d(TAG, "onReceive-->action:" + action);
        // The data URI has the form "package:<name>", so its scheme-specific part is the package
        // name; without it nothing is done.
        if (intent.getData() == null || TextUtils.isEmpty(intent.getData().getSchemeSpecificPart()))
            return;
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            String schemeSpecificPart = intent.getData().getSchemeSpecificPart();
            Logger.e(TAG, "--------已安装--------" + schemeSpecificPart);
            TaskManager.getInstance().setAddInstallAppName(schemeSpecificPart);
            App.getInstance().resetBackTime();
            TaskChannel.getInstance().reportEvent("11");
        }
    }

}
