// Stand-in for Flutter's platform views controller. Dart's part is played by createForDart and
// disposeForDart: a view is made by the factory registered for its type and shown in the Flutter
// view until it is disposed.
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final ViewGroup flutterView;

    public PlatformViewsController(ViewGroup flutterView) {
        this.flutterView = flutterView;
    }

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public View createForDart(String viewType, int id, Object creationArgs) {
        PlatformView view = registry.getFactory(viewType).create(flutterView.getContext(), id, creationArgs);
        views.put(id, view);
        flutterView.addView(view.getView());
        return view.getView();
    }

    public void disposeForDart(int id) {
        PlatformView view = views.remove(id);
        flutterView.removeView(view.getView());
        view.dispose();
    }
}
