/*
 * Shows a tip with an app icon; the base class inflates the layout given by getLayoutId. Each
 * setter calls the base method first and then copies the value onto the child views: text, colours
 * and height go to the root or the text view, and the two-argument setText also fills the icon.
 * Text is shown after formatHtml turns it into formatted text.
 */
package com.tencent.dingding.adv.view.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.manyouqu.convoke.minutia.R;
import com.tencent.dingding.adv.utils.AdvUtils;
import com.tencent.dingding.adv.utils.ImageItils;

public class TipsAppView extends BaseTipsView {
    public TipsAppView(@NonNull Context context) {
        this(context, null);
    }

    public TipsAppView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsAppView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_tips_app_layout;
    }

    @Override
    public void setBackGroundColor(int color) {
        super.setBackGroundColor(color);
        // The colour goes on the inner root view from the layout, not on this view.
        findViewById(R.id.window_root).setBackgroundColor(color);
    }

    @Override
    public void setText(String str) {
        super.setText(str);
        ((TextView) findViewById(R.id.window_text)).setText(AdvUtils.getInstance().formatHtml(str));
    }

    @Override
    public void setText(String str, String url) {
        super.setText(str, url);
        ((TextView) findViewById(R.id.window_text)).setText(AdvUtils.getInstance().formatHtml(str));
        ImageView view = findViewById(R.id.view_app_icon);
        // setOutlineProvider exists only from API 21, so older devices get no outline. The 9 dp
        // radius is turned into pixels first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new LayoutProvider(AdvUtils.getInstance().dpToPxInt(9.0f)));
        }
        // TextUtils.isEmpty is true for both null and an empty string, so either one shows the
        // launcher icon instead of loading an image.
        if (!TextUtils.isEmpty(url)) {
            ImageItils.getInstance().loadImage(view, url);
        } else {
            view.setImageResource(R.drawable.ic_launcher);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        ((TextView) findViewById(R.id.window_text)).setTextColor(color);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        ((TextView) findViewById(R.id.window_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    @Override
    public void setViewHeight(int viewHeight) {
        super.setViewHeight(viewHeight);
        // Changes the existing layout params object in place instead of setting a new one.
        findViewById(R.id.window_root).getLayoutParams().height = viewHeight;
    }
}
