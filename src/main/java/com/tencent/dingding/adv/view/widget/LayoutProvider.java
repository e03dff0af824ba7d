package com.tencent.dingding.adv.view.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded outline of the given corner radius in px, over the whole view.
 */
public class LayoutProvider extends ViewOutlineProvider {
    private final float mRadius;

    public LayoutProvider(float radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
    }
}
