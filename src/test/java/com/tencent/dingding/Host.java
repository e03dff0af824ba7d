package com.tencent.dingding;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.tencent.dingding.adv.AdvPluginChannel;
import com.tencent.dingding.adv.TaskChannel;
import com.tencent.dingding.adv.manager.AdTopManager;
import com.tencent.dingding.adv.manager.AdvPlayerManager;
import com.tencent.dingding.adv.manager.TaskManager;
import com.tencent.dingding.adv.manager.TipsUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * Plays Android's and Dart's parts around the app: launches MainActivity as the launcher does,
 * starts the app's activities that the app asks for, destroys those that finish, and sends Dart's
 * method calls.
 */
public class Host {
    /** Dart's side of a call: every reply the app gave. */
    public static class Reply implements MethodChannel.Result {
        public final List<Object> answers = new ArrayList<>();

        @Override
        public void success(Object result) {
            answers.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answers.add("error " + errorCode + " " + errorMessage);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }
    }

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<?>> live = new ArrayList<>();
    /** Activities of other apps that the app asked for (installer, the tried app). */
    public final List<Intent> external = new ArrayList<>();
    public final ActivityController<MainActivity> main;
    public final FlutterEngine engine;

    public Host() {
        resetSingletons();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        live.add(main);
        engine = App.getFlutterEngine();
    }

    /**
     * The app's singletons outlive a test in Robolectric's class loader; a new process has none.
     * Constants keep their values (Robolectric drops their final modifier).
     */
    private static void resetSingletons() {
        for (Class<?> type : new Class<?>[]{AdTopManager.class, AdvPluginChannel.class, TaskChannel.class,
                TaskManager.class, AdvPlayerManager.class, TipsUtils.class, ATSDK.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !field.getName().matches("[A-Z0-9_]+")) {
                    field.setAccessible(true);
                    try {
                        field.set(null, field.getType() == boolean.class ? (Object) false
                                : field.getType() == int.class ? (Object) 0 : null);
                    } catch (IllegalAccessException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        ATSDK.setNetworkFirmId(15);
    }

    public static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        assertTrue(engine.getDartExecutor().callFromDart(channel, method, arguments, reply));
        settle();
        return reply;
    }

    public Reply initSdk() {
        return call("topon.method", "initSDK", args("key", "k1", "sec", "s1"));
    }

    /** What the app sent to Dart on a channel, as "method arguments". */
    public List<String> sent(String channel) {
        List<String> calls = new ArrayList<>();
        for (DartExecutor.Message message : engine.getDartExecutor().getSentToDart()) {
            if (message.channel.equals(channel)) {
                calls.add(message.call.method + " " + message.call.arguments);
            }
        }
        return calls;
    }

    /** The methods the app sent to Dart on a channel. */
    public List<String> methods(String channel) {
        List<String> methods = new ArrayList<>();
        for (String call : sent(channel)) {
            methods.add(call.split(" ")[0]);
        }
        return methods;
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top() {
        return (T) live.get(live.size() - 1).get();
    }

    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Runs what is due on the main looper, then starts and destroys activities as Android would. */
    public void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                    open(intent);
                    changed = true;
                } else {
                    external.add(intent);
                }
            }
            for (ActivityController<?> controller : new ArrayList<>(live)) {
                if (controller.get().isFinishing()) {
                    live.remove(controller);
                    controller.pause().stop().destroy();
                    changed = true;
                }
            }
        }
    }

    /** Starts an activity of the app as Android would for this intent. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            live.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
