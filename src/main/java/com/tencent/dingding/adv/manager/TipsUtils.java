/*
 * Shows ad tip messages in two ways: as repeating system toasts chosen by scene, and as a tips
 * view added to an activity's decor view. showToast reads the TipsWindow config from
 * AdvPluginChannel and shows the text for the scene. It saves the scene in mScene and posts
 * mRunnable on the main-looper handler, which calls showToast again, so the toast recurs until
 * hideToast removes the pending post or a call shows nothing. showWindowToast swaps any
 * reward_tips view for a TipsAppView or TipsTaskView built from the same config.
 */
package com.tencent.dingding.adv.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.manyouqu.convoke.minutia.R;
import com.tencent.dingding.App;
import com.tencent.dingding.adv.AdvPluginChannel;
import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.entity.TipsWindow;
import com.tencent.dingding.adv.utils.AdvUtils;
import com.tencent.dingding.adv.utils.Logger;
import com.tencent.dingding.adv.view.activity.RewardVideoActivity;
import com.tencent.dingding.adv.view.widget.BaseTipsView;
import com.tencent.dingding.adv.view.widget.TipsAppView;
import com.tencent.dingding.adv.view.widget.TipsTaskView;

/**
 * 广告tips文本条管理类
 */

public class TipsUtils {

    public static final String TAG = "TipsUtils";
    private static volatile TipsUtils mInstance = null;
    /**
     * Bound to the main looper, so the delayed repeat runs on the UI thread whichever thread
     * called showToast.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Last scene accepted by showToast; mRunnable reads it when the repeat fires.
     */
    private String mScene;

    /**
     * 获取TipsUtils实例
     */
    public static TipsUtils getInstance() {

        if (mInstance == null) {
            synchronized (TipsUtils.class) {
                if (mInstance == null) {
                    mInstance = new TipsUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each run re-enters showToast, which may post this same runnable again, forming the repeat
     * chain.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            showToast(mScene);
        }
    };

    /**
     * 系统默认toast提示
     */
    private void showSystemToast(Context context, CharSequence text) {
        Toast toast = Toast.makeText(context, null, Toast.LENGTH_LONG);
        toast.setText(text);
        toast.show();
    }

    /**
     * 隐藏提示
     */
    public void hideToast() {
        // Only the queued repeat is cancelled; no Toast reference is kept, so a toast already on
        // screen stays until its long duration ends.
        if (mHandler != null && mRunnable != null)
            mHandler.removeCallbacks(mRunnable);
    }

    /**
     * 显示系统Toast提示
     */
    public void showToast(String scene) {
        TipsWindow tips = AdvPluginChannel.getInstance().getTips();
        boolean show = false;
        // Nothing is shown, stored or queued when the scene is empty, the config is missing or
        // offon is not "1"; a repeat that fires after the switch is turned off ends the chain
        // here.
        if (!TextUtils.isEmpty(scene) && tips != null && "1".equals(tips.getOffon())) {
            mScene = scene;
            // Each known scene maps to its own text; an unknown scene or an empty text leaves show
            // false, so no repeat is posted and the chain stops.
            if (AdConstance.VIDEO_SCENE_VIP.equals(scene)) {
                if (!TextUtils.isEmpty(tips.getVip_txt())) {
                    show = true;
                    showSystemToast(App.getInstance().getContext(), tips.getVip_txt());
                }
            } else if (AdConstance.VIDEO_SCENE_ASSIST.equals(scene)) {
                if (!TextUtils.isEmpty(tips.getAssist_txt())) {
                    show = true;
                    showSystemToast(App.getInstance().getContext(), tips.getAssist_txt());
                }
            } else if (AdConstance.VIDEO_SCENE_SKIN.equals(scene)) {
                if (!TextUtils.isEmpty(tips.getSkin_txt())) {
                    show = true;
                    showSystemToast(App.getInstance().getContext(), tips.getSkin_txt());
                }
            }
            // Repeats only when a toast was shown. Delay = (show_second + 3) s, e.g. "5" gives
            // 8000 ms; an empty or non-numeric value gives 3000 ms. A repeat still pending from an
            // earlier call is removed first, so only one repeat is ever queued.
            if (show && mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable,
                        (AdvUtils.getInstance().parseInt(tips.getShow_second()) + 3) * 1000);
            }
        }
    }

    /**
     * 移除Windows提示
     */
    public void removeWindowToast(Activity activity) {
        if (activity == null || activity.isFinishing())
            return;
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // findViewById returns the first view with this id, so at most one view is removed per
        // call.
        final View toastview = decorView.findViewById(R.id.reward_tips);
        if (toastview != null) {
            decorView.removeView(toastview);
        }
    }

    /**
     * 显示系统Toast提示
     */
    public void showSysToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示窗口提示
     *
     * @param scene 入口
     */
    public void showWindowToast(Activity activity, int scene) {
        Logger.d(TAG, "showWindowToast-->setScene:" + scene);
        if (activity == null || activity.isFinishing())
            return;
        // Clears the previous tips view first so the new one replaces it instead of stacking.
        removeWindowToast(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View toastview = decorView.findViewById(R.id.reward_tips);
        // If a view with this id is still present after the removal, nothing new is added.
        if (toastview != null)
            return;
        final TipsWindow adPopup = AdvPluginChannel.getInstance().getTips();
        Logger.d(TAG, "showWindowToast-->adPopup:" + ((adPopup != null) ? adPopup.toString() : ""));
        if (adPopup != null) {
            BaseTipsView view = null;
            try {
                int delayedTask = 0;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The scene must equal one of the two RewardVideoActivity styles and its text must
                // be non-empty; otherwise view stays null and nothing is attached.
                if (scene == RewardVideoActivity.WINDOW_STYLE_APP) {
                    if (!TextUtils.isEmpty(adPopup.getToast_window_permission())) {
                        view = new TipsAppView(activity);
                        view.setText(adPopup.getToast_window_permission(), null);
                        view.setBackGroundColor(Color.parseColor("#4988FD"));
                        // 97 dp is converted with the screen density, e.g. 267 px at density 2.75.
                        view.setViewHeight(AdvUtils.getInstance().dpToPxInt(97));
                        // The delay string goes through AdvUtils.parseInt, so an empty or
                        // non-numeric value gives 0.
                        delayedTask = AdvUtils.getInstance().parseInt(adPopup.getToast_window_permission_delayed());
                    }
                } else if (scene == RewardVideoActivity.WINDOW_STYLE_TASK) {
                    if (!TextUtils.isEmpty(adPopup.getToast_window_task())) {
                        view = new TipsTaskView(activity);
                        view.setText(adPopup.getToast_window_task());
                        delayedTask = AdvUtils.getInstance().parseInt(adPopup.getToast_window_task_delayed());
                    }
                }

                if (view != null) {
                    // The id lets removeWindowToast and the check above find this view on later
                    // calls.
                    view.setId(R.id.reward_tips);
                    decorView.addView(view, params);
                    view.startDelayedTask(delayedTask);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

}
