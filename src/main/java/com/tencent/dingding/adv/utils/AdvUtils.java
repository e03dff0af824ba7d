/*
 * Singleton helper for the ad code: dp/px conversion by display density, screen size, lenient HTML
 * and integer parsing, finding the Activity behind a Context, detaching views, and reading channel
 * data. getChannel opens the installed APK as a zip and reads META-INF/channelconfig.json through
 * readString. It caches the parsed ChannelData in mChannelData, so once a call has returned, later
 * calls get the cached object even if reading failed.
 */
package com.tencent.dingding.adv.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.ViewGroup;

import com.tencent.dingding.App;
import com.tencent.dingding.adv.entity.ChannelData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告工具类
 */
public final class AdvUtils {

    private static final String TAG = "";
    private static volatile AdvUtils mInstance = null;
    private ChannelData mChannelData;

    public static AdvUtils getInstance() {
        if (mInstance == null) {
            synchronized (AdvUtils.class) {
                if (mInstance == null) {
                    mInstance = new AdvUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Rebuilds the text line by line with "\n" after each line; any error returns "" instead.
     */
    private String readString(InputStream stream) {
        String result = "";
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(stream));
            StringBuffer sb = new StringBuffer();
            String tmp;
            while ((tmp = bf.readLine()) != null) {
                sb.append(tmp + "\n");
            }
            result = sb.toString();
            stream.close();
            bf.close();
        } catch (Throwable e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Dp转Px
     */
    public int dpToPxInt(float dpValue) {
        float scale = App.getInstance().getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to nearest, e.g. 97 dp at density
        // 2.75 is 266.75 + 0.5 = 267.25, giving 267.
        return (int) (dpValue * scale + 0.5f);
    }

    public Spanned formatHtml(String html) {
        // Null or empty input gives an empty span; if Html.fromHtml throws, the raw text is
        // returned without formatting.
        if (TextUtils.isEmpty(html))
            return new SpannableString("");
        try {
            return Html.fromHtml(html);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new SpannableString(html);
    }

    /**
     * 获取Activity
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextThemeWrapper) {
            return getActivity(((ContextThemeWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * 获取渠道信息
     */
    public ChannelData getChannel() {
        if (mChannelData == null) {
            mChannelData = new ChannelData();
            // 查找APK内特定文件
            String appDir = App.getInstance().getContext().getApplicationInfo().sourceDir;
            ZipFile zipFile = null;
            String result = null;
            try {
                zipFile = new ZipFile(appDir);
                // 读取渠道配置JSON
                InputStream is = zipFile.getInputStream(zipFile.getEntry("META-INF/channelconfig.json"));
                result = readString(is);
            } catch (Exception e) {
                // 无渠道配置时保持空的渠道信息
            } finally {
                if (zipFile != null) {
                    try {
                        zipFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Logger.d(TAG, "result:" + result);
            // getString needs both keys; if soft_id is missing, site_id is already set on the new
            // object, which stays cached half-filled.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    mChannelData = new ChannelData();
                    mChannelData.setSite_id(jsonObject.getString("site_id"));
                    mChannelData.setSoft_id(jsonObject.getString("soft_id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return mChannelData;
    }

    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        // 获取屏幕高度
        return App.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        // 获取屏幕宽度
        return App.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public float getScreenWidthDP() {
        // The px width is converted and rounded to a whole dp, e.g. 1080 px at density 3.0 gives
        // 360.
        return pxToDpInt(getScreenWidth());
    }

    public int parseInt(String number) {
        int value = 0;
        // Null or empty gives 0; text that is not an int, including values past the int range such
        // as "3000000000", throws NumberFormatException, is printed and also yields 0.
        if (TextUtils.isEmpty(number))
            return value;
        try {
            value = Integer.valueOf(number);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return value;
    }

    public String parseString(int number) {
        String value = "0";
        try {
            value = String.valueOf(number);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Px转Dp
     */
    public int pxToDpInt(float pxValue) {
        float scale = App.getInstance().getContext().getResources().getDisplayMetrics().density;
        // A zero or negative density falls back to 1 so the division stays defined; e.g. 300 px at
        // density 2.0 is 150 + 0.5, truncated to 150.
        if (scale <= 0)
            scale = 1.0f;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 删除View
     */
    public void removeViewByGroup(ViewGroup cacheView) {
        try {
            // Only a view attached to a ViewGroup parent is detached; a null or unattached view is
            // a no-op.
            if (cacheView != null && cacheView.getParent() instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) cacheView.getParent();
                parentView.removeView(cacheView);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
