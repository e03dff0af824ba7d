/*
 * Status panel inflated from `view_adv_loading`. It has two states: `showRequest` shows the
 * spinner with a message while work runs, and `showResult` hides the spinner and shows the final
 * message in the same text view.
 */
package com.tencent.dingding.adv.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.manyouqu.convoke.minutia.R;

public class LoadingView extends LinearLayout {
    private ProgressBar mProgressBar;
    private TextView mTvContent;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_adv_loading, this);
        mProgressBar = findViewById(R.id.view_progress);
        mTvContent = findViewById(R.id.view_content);
    }

    /**
     * Any number of calls may come before `showResult`; each one only replaces the text.
     */
    public void showRequest(String msg) {
        if (mProgressBar!=null) {
            mProgressBar.setVisibility(VISIBLE);
        }

        if (mTvContent!=null) {
            mTvContent.setText(msg);
        }
    }

    /**
     * `GONE` rather than `INVISIBLE`, so the spinner stops taking space and the message alone
     * fills the row.
     */
    public void showResult(String msg) {
        if (mProgressBar!=null) {
            mProgressBar.setVisibility(GONE);
        }

        if (mTvContent!=null) {
            mTvContent.setText(msg);
        }
    }
}
