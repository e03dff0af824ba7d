// Stand-in for Flutter's host activity (Flutter's engine is not served by any registry): no Dart
// VM. Like Flutter, it builds a FlutterEngine in onCreate and hands it to configureFlutterEngine;
// its content view is the "Flutter view" that platform views are shown in.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flutterView = new FrameLayout(this);
        setContentView(flutterView);
        configureFlutterEngine(new FlutterEngine(flutterView));
    }

    /**
     * Where Flutter registers the generated plugins; this stand-in has none.
     */
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }
}
