/*
 * Singleton exposing loadImage overloads that fill in defaults (null context, 0 for the fail and
 * placeholder resources) and each forward down to the five-argument version, whose body is empty,
 * so none of them changes the ImageView.
 */
package com.tencent.dingding.adv.utils;

import android.content.Context;
import android.widget.ImageView;

public class ImageItils {
    private static volatile ImageItils mInstance = null;

    public static ImageItils getInstance() {
        if (mInstance == null) {
            synchronized (ImageItils.class) {
                if (mInstance == null) {
                    mInstance = new ImageItils();
                }
            }
        }
        return mInstance;
    }

    public void loadImage(Context context, ImageView imageView, Object uri) {
        loadImage(context, imageView, uri, 0);
    }

    public void loadImage(Context context, ImageView imageView, Object uri, int loadFail) {
        loadImage(context, imageView, uri, loadFail, 0);
    }

    public void loadImage(Context context, ImageView imageView, Object uri, int loadFail, int placeHolder) {
        // 空实现
    }

    /**
     * @param imageView 图片控件
     * @param uri       地址
     */
    public void loadImage(ImageView imageView, Object uri) {
        loadImage(null, imageView, uri);
    }
}
