/*
 * Builds a native ad's view in code: a vertical layout padded 12 dp, holding a 16 sp black title
 * over a dark gray description. createView also records the root as the only click view.
 * getClickView hands that list out so the whole ad can be registered for clicks.
 */
package com.tencent.dingding.adv.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.NativeAd;
import com.tencent.dingding.adv.utils.AdvUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a native ad as its title over its description; the whole ad takes the clicks.
 */
public class NativeExpressRender implements ATNativeAdRenderer {
    private final Context mContext;
    private final List<View> mClickView = new ArrayList<>();

    public NativeExpressRender(Context context) {
        mContext = context;
    }

    @Override
    public View createView(NativeAd nativeAd) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        // dpToPxInt turns the 12 dp into pixels for the current density, and that value is used on
        // all four sides.
        int padding = AdvUtils.getInstance().dpToPxInt(12);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(mContext);
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        title.setText(nativeAd.getTitle());
        root.addView(title);

        TextView desc = new TextView(mContext);
        desc.setTextColor(Color.DKGRAY);
        desc.setText(nativeAd.getDescriptionText());
        root.addView(desc);

        // Cleared first, so the list holds only the root of the latest createView. A second ad's
        // view replaces the first ad's root.
        mClickView.clear();
        mClickView.add(root);
        return root;
    }

    /**
     * Returns the live list itself, not a copy, so the next createView changes what an earlier
     * caller holds.
     */
    public List<View> getClickView() {
        return mClickView;
    }
}
