/*
 * Shows one ad inside the `ad_container` child. The caller first passes source, type, placement
 * id, size and a listener to the setters, then calls `loadAd()`, which sends a stream or banner
 * request through `AdTopManager`. Results come back to `adStreamListener`, which puts the rendered
 * native view or the banner into the container. It sets the container's width from `adWidth` and
 * lets its height wrap, then reports the measured height once after the next layout. It also
 * forwards show, click, close and error events to the `AdvPlayerListener`. Errors, closes and
 * `onDestroy()` empty the container and set its height to 0, so the slot takes no space.
 */
package com.tencent.dingding.adv.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.NativeAd;
import com.manyouqu.convoke.minutia.R;
import com.tencent.dingding.adv.AdvPluginChannel;
import com.tencent.dingding.adv.constants.AdConstance;
import com.tencent.dingding.adv.listener.AdvPlayerListener;
import com.tencent.dingding.adv.listener.AdvStreamListener;
import com.tencent.dingding.adv.manager.AdTopManager;
import com.tencent.dingding.adv.utils.AdvUtils;
import com.tencent.dingding.adv.utils.Logger;

public class ExpressAdvView extends FrameLayout {
    private static final String TAG = "ExpressAdvView";

    /**
     * All three must be non-empty or `loadAd()` does nothing; `adPost` is also the info string
     * passed back with errors raised in this class.
     */
    private String adPost,adType,adSource;
    /**
     * Sizes in dp; a value of 0 or less means "use the default", filled in by `loadAd()` and
     * `loadTOBanner()`.
     */
    private float adHeight,adWidth;
    private AdvPlayerListener mListener;
    private FrameLayout mAdContainer;

    /**
     * Held only so they can be destroyed when a newer ad replaces them or when `onDestroy()` runs.
     */
    private NativeAd mNativeAd;
    private ATBannerView mATBannerView;

    // shared by banner and stream loading
    private AdvStreamListener adStreamListener = new AdvStreamListener() {
        @Override
        public void onError(int code, String message, String adInfo) {
            Logger.d(TAG,"onError-->code:"+code+",message:"+message+",adInfo:"+adInfo);
            // Collapsing to height 0 rather than hiding keeps a failed slot from reserving space
            // in the host layout.
            if (mAdContainer!=null) {
                mAdContainer.removeAllViews();
                mAdContainer.getLayoutParams().height = 0;
            }

            if (mListener!=null) {
                mListener.onError(code, message, adInfo);
            }
        }

        @Override
        public void onSuccessExpressAd(ATNative atNative) {
            Logger.d(TAG,"onSuccessExpressAd-->ATNative");
            NativeAd nativeAd = atNative.getNativeAd();
            if (mAdContainer==null||atNative==null||nativeAd==null) {
                if (mListener!=null) {
                    // Code 0 marks a failure found by this view rather than reported by the SDK.
                    mListener.onError(0,"native is avil",adPost);
                }
                return;
            }

            // Keeps the ad so onDestroy() can release it; an earlier ad of this view is released
            // first.
            if (mNativeAd != null) {
                mNativeAd.destory();
            }
            mNativeAd = nativeAd;

            // The ad's own close button empties and collapses the slot in the same way as
            // `onClose()` below.
            mNativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Logger.d(TAG,"onAdCloseButtonClick-->");
                    if (mAdContainer!=null) {
                        mAdContainer.removeAllViews();
                        mAdContainer.getLayoutParams().height = 0;
                    }
                    if (mListener!=null) {
                        mListener.onClose();
                    }
                }
            });
            // Native impressions, clicks and video events are only logged here; none of them
            // reaches `mListener`.
            mNativeAd.setNativeEventListener(new ATNativeEventListener() {
                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Logger.d(TAG,"onAdImpressed-->width:"+
                            atNativeAdView.getWidth()+
                            ",height:"+atNativeAdView.getHeight());
                }

                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    Logger.d(TAG,"onAdClicked-->");
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                    Logger.d(TAG,"onAdVideoStart-->");
                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                    Logger.d(TAG,"onAdVideoEnd-->");
                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {
                    Logger.d(TAG,"onAdVideoProgress-->");
                }
            });

            // A fresh `ATNativeAdView` replaces whatever the container held before, so each load
            // shows at most one ad.
            ATNativeAdView nativeAdView = new ATNativeAdView(mAdContainer.getContext());
            mAdContainer.removeAllViews();
            mAdContainer.addView(nativeAdView);

            // Width is fixed from `adWidth` through `dpToPxInt`, while height wraps so the
            // measured height comes from the rendered ad.
            mAdContainer.getLayoutParams().width = AdvUtils.getInstance().dpToPxInt(adWidth);
            mAdContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // The listener removes itself on its first call, so `onViewHeight` fires once per load
            // with the height measured in that layout pass.
            mAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mAdContainer==null) {
                        return;
                    }

                    int measuredHeight = mAdContainer.getMeasuredHeight();

                    Logger.d(TAG,"ATBannerView-->measuredHeight"+measuredHeight);

                    mAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (mListener!=null) {
                        mListener.onViewHeight(measuredHeight);
                    }
                }
            });

            // Rendering fills `nativeAdView` first; `prepare` is then given the renderer's click
            // view.
            NativeExpressRender nativeExpressRender = new NativeExpressRender(getContext());
            mNativeAd.renderAdView(nativeAdView,nativeExpressRender);
            mNativeAd.prepare(nativeAdView,nativeExpressRender.getClickView(),null);

            // `onSuccess` is sent right after rendering, before `onViewHeight` arrives with the
            // measured size.
            if (mListener!=null) {
                mListener.onSuccess();
            }
        }

        @Override
        public void onSuccessExpressAd(ATBannerView bannerView) {
            Logger.d(TAG,"onSuccessExpressAd-->ATBannerView");
            if (mAdContainer==null||bannerView==null) {
                if (mListener!=null) {
                    mListener.onError(0,"ViewGroup is avil",adPost);
                }
                return;
            }

            // Destroying the earlier banner before keeping the new one leaves only one live banner
            // per view.
            if (mATBannerView != null) {
                mATBannerView.destroy();
            }
            mATBannerView = bannerView;
            // Show, click, close and load failure are forwarded to `mListener`; load success and
            // auto-refresh results are only logged.
            mATBannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerLoaded() {
                    Logger.d(TAG,"onSuccessExpressAd-->onBannerLoaded");
                }

                @Override
                public void onBannerFailed(AdError adError) {
                    Logger.d(TAG,"onSuccessExpressAd-->onBannerFailed,code:"+adError.getCode()+
                    ",message:"+adError.getDesc());
                    if (mListener!=null) {
                        // The SDK gives the error code as a string; it is turned into an int by
                        // `AdvUtils.parseInt` for the listener.
                        mListener.onError(AdvUtils.getInstance().parseInt(adError.getCode()),
                        adError.getDesc(),
                        adPost);
                    }
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                    Logger.d(TAG,"onSuccessExpressAd-->onBannerClicked");
                    if (mListener!=null) {
                        mListener.onClick();
                    }
                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    Logger.d(TAG,"onSuccessExpressAd-->onBannerShow");
                    if (mListener!=null) {
                        mListener.onShow();
                    }
                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    Logger.d(TAG,"onSuccessExpressAd-->onBannerClose");
                    if (mAdContainer!=null) {
                        mAdContainer.removeAllViews();
                        mAdContainer.getLayoutParams().height = 0;
                    }
                    if (mListener!=null) {
                        mListener.onClose();
                    }
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                    Logger.d(TAG,"onSuccessExpressAd-->onBannerAutoRefreshed");
                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {
                    Logger.d(TAG,"onSuccessExpressAd-->onBannerAutoRefreshFail");
                }
            });

            // The container is emptied and sized before the height listener is registered and the
            // banner is added, so the first measured layout includes the banner.
            mAdContainer.removeAllViews();
            mAdContainer.getLayoutParams().width = AdvUtils.getInstance().dpToPxInt(adWidth);
            mAdContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            mAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mAdContainer==null) {
                        return;
                    }

                    int measuredHeight = mAdContainer.getMeasuredHeight();

                    Logger.d(TAG,"ATBannerView-->measuredHeight"+measuredHeight);

                    mAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (mListener!=null) {
                        mListener.onViewHeight(measuredHeight);
                    }
                }
            });
            mAdContainer.addView(mATBannerView);

            if (mListener!=null) {
                mListener.onSuccess();
            }
        }

        // Plain forwarders: show and click go straight to the caller's listener when one is set.
        @Override
        public void onShow() {
            if (mListener!=null) {
                mListener.onShow();
            }
        }

        @Override
        public void onClick() {
            if (mListener!=null) {
                mListener.onClick();
            }
        }

        // A close coming through the loader collapses the slot before the caller is told.
        @Override
        public void onClose() {
            Logger.d(TAG,"onClose-->");
            if (mAdContainer!=null) {
                mAdContainer.removeAllViews();
                mAdContainer.getLayoutParams().height = 0;
            }
            if (mListener!=null) {
                mListener.onClose();
            }
        }
    };

    public ExpressAdvView(@NonNull Context context) {
        this(context,null);
    }

    public ExpressAdvView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExpressAdvView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_expressadv_layout,this);
    }

    /**
     * The setters must be called first. For both the stream and banner types, only `AD_SOURCE_TO`
     * is loaded; any other source or type is just logged. The container is looked up here, so
     * callbacks cannot reach it before the first `loadAd()`.
     */
    public void loadAd() {
        Logger.d(TAG,"loadAd-->adSource:"+adSource+",adType:"+adType+",adPost:"+adPost);
        if (TextUtils.isEmpty(adSource)||
                TextUtils.isEmpty(adType)||
                TextUtils.isEmpty(adPost)) {
            return;
        }

        // For example, with no width set, the ad spans the full screen width in dp.
        if (adWidth <= 0) {
            adWidth = AdvUtils.getInstance().getScreenWidthDP();
        }

        // Must run before either loader, since every callback goes through `mAdContainer`.
        mAdContainer = findViewById(R.id.ad_container);
        if (AdConstance.AD_TYPE_STREAM.equals(adType)) { 
            if (AdConstance.AD_SOURCE_TO.equals(adSource)) { 
                loadTOStream();
            } else {
                Logger.d(TAG,"loadAd-->未知的信息流广告平台");
            }
        } else if (AdConstance.AD_TYPE_BANNER.equals(adType)) {
            if (AdConstance.AD_SOURCE_TO.equals(adSource)) {
                loadTOBanner();
            } else {
                Logger.d(TAG,"loadAd-->未知的banner广告平台");
            }
        } else {
            Logger.d(TAG,"loadAd-->未知的广告类型");
        }
    }

    private void loadTOBanner() {
        Logger.d(TAG,"loadTOBanner-->");
        // For example, `adWidth` 360 and no height gives 360 * 90 / 600 = 54 dp.
        if (adHeight <= 0) {
            // default banner aspect ratio 600:90
            adHeight = adWidth * 90 / 600f;
        }
        // The request uses the activity from `AdvPluginChannel`, not this view's own context.
        AdTopManager.getInstance().loadAdvBanner(AdvPluginChannel.getInstance().getActivity(),
                adPost,
                adWidth,
                adHeight,
                adStreamListener);
    }

    private void loadTOStream() {
        Logger.d(TAG,"loadTOStream-->");
        if (adWidth <= 0) {
            adWidth = AdvUtils.getInstance().getScreenWidthDP();
        }
        // Requests a single stream ad at the chosen width; height is left to the rendered ad.
        AdTopManager.getInstance().loadAdvStream(AdvPluginChannel.getInstance().getActivity(),
                adPost,
                1,
                adWidth,
                adStreamListener);
    }

    /**
     * Releases both kinds of ad and collapses the slot, but keeps the listener and settings, so
     * `loadAd()` can run again afterwards.
     */
    public void onDestroy() {
        if (mNativeAd!=null) {
            mNativeAd.destory();
        }
        if (mATBannerView!=null) {
            mATBannerView.destroy();
        }
        mNativeAd = null;
        mATBannerView = null;

        if (mAdContainer!=null) {
            mAdContainer.removeAllViews();
            //设置高度为0
            mAdContainer.getLayoutParams().height = 0;
        }
    }


    /**
     * Setters only store values; they are read when `loadAd()` runs, so changes after a load take
     * effect on the next one.
     */
    public void setAdvListener(AdvPlayerListener listener) {
        mListener = listener;
    }

    public void setAdHeight(float adHeight) {
        this.adHeight = adHeight;
    }

    public void setAdPost(String adPost) {
        this.adPost = adPost;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdWidth(float adWidth) {
        this.adWidth = adWidth;
    }
}
