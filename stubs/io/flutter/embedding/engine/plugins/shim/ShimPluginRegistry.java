// Stand-in for Flutter's plugin registry shim: a plugin key counts as present when the engine
// already has a platform view factory under that name.
package io.flutter.embedding.engine.plugins.shim;

import io.flutter.embedding.engine.FlutterEngine;

public class ShimPluginRegistry {
    private final FlutterEngine engine;

    public ShimPluginRegistry(FlutterEngine engine) {
        this.engine = engine;
    }

    public boolean hasPlugin(String key) {
        return engine.getPlatformViewsController().getRegistry().getFactory(key) != null;
    }
}
