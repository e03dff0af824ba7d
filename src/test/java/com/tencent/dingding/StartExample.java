package com.tencent.dingding;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * Starts the app as Android does (App, then the launcher MainActivity) and plays Dart's part:
 * initSDK on topon.method. Prints the reply and every call the app sends back to Dart.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        DartExecutor dart = App.getFlutterEngine().getDartExecutor();
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("key", "demo-key");
        arguments.put("sec", "demo-secret");
        dart.callFromDart("topon.method", "initSDK", arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                System.out.println("initSDK reply: " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("initSDK error: " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("initSDK not implemented");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        for (DartExecutor.Message message : dart.getSentToDart()) {
            System.out.println("to Dart: " + message);
        }
    }
}
