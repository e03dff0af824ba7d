/*
 * Shows a tip with text only; the base class inflates the layout given by getLayoutId. Each setter
 * calls the base method and then copies the value onto the root or text child view. The icon url
 * from the two-argument setText is not used here.
 */
package com.tencent.dingding.adv.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.manyouqu.convoke.minutia.R;
import com.tencent.dingding.adv.utils.AdvUtils;

public class TipsTaskView extends BaseTipsView {
    public TipsTaskView(@NonNull Context context) {
        this(context, null);
    }

    public TipsTaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_tips_task_layout;
    }

    @Override
    public void setBackGroundColor(int color) {
        super.setBackGroundColor(color);
        findViewById(R.id.window_root).setBackgroundColor(color);
    }

    @Override
    public void setText(String str) {
        super.setText(str);
        ((TextView) findViewById(R.id.window_text)).setText(AdvUtils.getInstance().formatHtml(str));
    }

    @Override
    public void setText(String str, String url) {
        // Unlike the one-argument form, this only runs the base method and does not update the
        // text view itself.
        super.setText(str, url);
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
        // Sets the height on the inner root's existing layout params, not on this view.
        findViewById(R.id.window_root).getLayoutParams().height = viewHeight;
    }
}
