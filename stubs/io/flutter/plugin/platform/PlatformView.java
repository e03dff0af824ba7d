// Stand-in for Flutter's platform view: an Android view embedded in the Flutter view.
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
