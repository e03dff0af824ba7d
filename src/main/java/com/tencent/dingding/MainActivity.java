/*
 * Hosts the Flutter UI and attaches the native ad bridge to it. When the engine is configured, it
 * is stored in App first, then the ad method channel and the task channel register on it; the ad
 * plugin objects built later on method calls read the engine back from App. While the activity
 * lives it also listens for package installs, and it unregisters that receiver in onDestroy.
 */
package com.tencent.dingding;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.dingding.adv.AdvPluginChannel;
import com.tencent.dingding.adv.TaskChannel;
import com.tencent.dingding.adv.receiver.TaskReceiver;
import com.tencent.dingding.adv.utils.Logger;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public class MainActivity extends FlutterActivity {
    public static final String TAG = "MainActivity";
    private TaskReceiver mReceiver;

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        App.setFlutterEngine(flutterEngine);
        AdvPluginChannel.getInstance().register(this, flutterEngine);
        TaskChannel.getInstance().register(flutterEngine);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(false);
        //添加监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, so without this scheme the filter would
        // match none of them.
        filter.addDataScheme("package");
        mReceiver = new TaskReceiver();
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mReceiver) unregisterReceiver(mReceiver);
    }
}
