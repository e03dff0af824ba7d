/*
 * Base class for tip overlays: each subclass names a layout that is inflated into this frame, and
 * this class can count seconds down in that layout's `window_delayed` text. When the countdown
 * ends, it asks `TipsUtils` to remove the window toast for the activity of this view's context.
 * The timer is cancelled by `onDestroy()`, which also runs when the view is detached. The text,
 * color and size setters do nothing here, so subclasses must override them for them to have any
 * effect.
 */
package com.tencent.dingding.adv.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.manyouqu.convoke.minutia.R;
import com.tencent.dingding.adv.manager.TipsUtils;
import com.tencent.dingding.adv.utils.AdvUtils;

import java.util.Locale;

public abstract class BaseTipsView extends FrameLayout {
    protected static final String TAG = "BaseTipsView";
    private CountDownTimer mCountDownTimer;
    private TextView mDelayedText;

    protected abstract int getLayoutId();

    public BaseTipsView(Context context) {
        this(context,null);
    }

    public BaseTipsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * `getLayoutId()` is called from this constructor before any subclass field initializers have
     * run, so an override must return a constant and not read subclass fields.
     */
    public BaseTipsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context,getLayoutId(),this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Can be called any number of times; once the timer is nulled, a later call does nothing.
     */
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    public void setTextSize(float textSize) {

    }

    public void setTextColor(int textColor) {

    }

    public void setBackGroundColor(int color) {

    }

    public void setViewHeight(int height) {

    }

    public void setText(String message) {

    }

    public void setText(String message, String delayedTips) {

    }

    public void startDelayedTask(int delayedTimes) {
        if(delayedTimes<=0){
            return;
        }

        // A subclass layout without this id gets no countdown, and the call returns quietly.
        TextView delayed = findViewById(R.id.window_delayed);

        if (delayed==null) {
            return;
        }

        // Only one timer may write to the label, so a restart cancels the one already running.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        mDelayedText = delayed;
        // extra 500ms so the first tick still shows the full number of seconds
        mCountDownTimer = new CountDownTimer((delayedTimes * 1000) + 500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mDelayedText != null) {
                    long seconds = millisUntilFinished / 1000;
                    mDelayedText.setText(String.format(Locale.CHINESE, "(%d秒)", seconds));
                }
            }
            @Override
            public void onFinish() {
                // When the countdown ends, the tip is removed for the activity found from this
                // view's context.
                TipsUtils.getInstance().removeWindowToast(AdvUtils.getInstance().getActivity(getContext()));
            }
        };
        mCountDownTimer.start();
    }
}
