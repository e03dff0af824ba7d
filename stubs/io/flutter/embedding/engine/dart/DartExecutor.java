// Stand-in for Flutter's Dart executor and messenger. Method calls travel as MethodCall objects,
// without a codec. Dart's part is played by callFromDart, which reaches the handler set on the
// channel and gets its reply; every call the app sends to Dart is kept in getSentToDart().
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    /**
     * A call the app sent to Dart, with the callback it gave for Dart's reply, if any.
     */
    public static final class Message {
        public final String channel;
        public final MethodCall call;
        public final MethodChannel.Result reply;

        Message(String channel, MethodCall call, MethodChannel.Result reply) {
            this.channel = channel;
            this.call = call;
            this.reply = reply;
        }

        @Override
        public String toString() {
            return channel + " " + call.method + " " + call.arguments;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Message> sentToDart = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        sentToDart.add(new Message(channel, call, reply));
    }

    /**
     * Dart's side: sends a method call on a channel; the handler's reply goes to reply. False when
     * no handler is set on that channel.
     */
    public boolean callFromDart(String channel, String method, Object arguments, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        return true;
    }

    public List<Message> getSentToDart() {
        return sentToDart;
    }
}
