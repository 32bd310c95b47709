/*
 * Requests feed ads from the TT SDK and wraps each one in a NativeAdHolder whose content map the
 * host renders. startRequestAd checks the configured ids and posts loadAd to the UI thread. loadAd
 * builds an AdSlot and hands feedAdListener to the SDK, whose callbacks either report a failure or
 * pass the wrapped list to notifyRequestAdSuccess. When the host shows a holder, its listener
 * reports the show, registers the view for SDK click tracking and adds a close button. Load
 * callbacks are dropped while isTimeOut is true.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.jh.config.AdPlatDistribConfig;
import com.jh.config.NativeAdParams;
import com.jh.listener.AdStatusListener;
import com.jh.utils.LogUtil;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.ct.CtUrlHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.UserGameHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TtNativeAdapter extends NativeAdapterBase {
    public static final int ADPLAT_ID = 682;
    private static String TAG = "682------TTAd Native With Video";

    /**
     * Package-private. This field, not the final copy, is what loadAd passes to the SDK.
     */
    TTAdNative.FeedAdListener feedAdListener;
    private final TTAdNative.FeedAdListener mFeedAdListener;

    public TtNativeAdapter(Context context, NativeAdParams params, AdPlatDistribConfig config,
                             AdStatusListener listener) {
        super(context, params, config, listener);
        // The listener is built in the constructor, cleared in onFinishClearCache and restored by
        // the next request.
        feedAdListener = new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int paramInt, String paramString) {
                // Errors that arrive while isTimeOut is set produce no report at all.
                if(isTimeOut) {
                    return;
                }
                String msg = "paramInt : " + paramInt + " paramString : " + paramString;
                log(" 请求失败 msg : "+msg);
                notifyRequestAdFail(msg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> refs) {
                if(isTimeOut) {
                    return;
                }
                // A null or empty result is reported as a failure, so notifyRequestAdSuccess
                // always gets at least one holder.
                if(refs == null || refs.size() == 0) {
                    log(" ad is null request failed");
                    notifyRequestAdFail(" request failed");
                    return;
                }
                log(" 请求成功  refs.size() : "+refs.size());
                // One holder per feed ad, kept in the order the SDK returned them.
                List<NativeAdHolder> ads = addAdInfo(refs);
                notifyRequestAdSuccess(ads);
            }
        };
        mFeedAdListener = feedAdListener;
    }

    @Override
    public boolean startRequestAd(int adCount) {
        log("广告开始");
        String[] params = adPlatConfig.adIdVals.split(",");
        // At least an app id and a slot id are needed, as in "appid,pid", and any extra entries
        // are ignored. "appid," splits to a single entry and fails here.
        if (params.length < 2) {
            return false;
        }
        final String appid = params[0];
        final String pid = params[1];

        log("appid : "+appid);
        log("pid : "+pid);
        if (TextUtils.isEmpty(appid)
                || TextUtils.isEmpty(pid)) {
            return false;
        }
        // ctx must be an Activity, because it is cast here and again to run the load on the UI
        // thread.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadAd(appid, pid, adCount);
            }
        });
        // true means the load was queued on the UI thread; the result comes later through
        // feedAdListener.
        return true;
    }

    private void loadAd(String appid, String pid, int adCount) {
        TTAdNative adNative = TTAdManagerHolder.getInstance().createAdNative(ctx, appid);
        log("adNative : "+adNative);

        // doublePop from the config is passed unchanged to the AdSlot as its download type.
        int count_download = adPlatConfig.doublePop;
        log(" 二次弹窗："+count_download);
        if (feedAdListener == null) {
            feedAdListener = mFeedAdListener;
        }
        adNative.loadFeedAd(getAdSlot(pid, adCount,count_download), feedAdListener);
    }

    /**
     * 填充广告内容
     */
    private List<NativeAdHolder> addAdInfo(List<TTFeedAd> refs) {
        List<NativeAdHolder> ads = new ArrayList<NativeAdHolder>();
        for (final TTFeedAd ttFeedAd : refs) {
            // This runs when the host shows the ad. The show is reported first, then the view is
            // wired for SDK clicks and given a close button. The shown view must be a ViewGroup
            // because of the casts that follow.
            final NativeAdHolder bannerAdInfo = new NativeAdHolder(new NativeAdHolder.NativeAdListener() {
                @Override
                public void onShowNativeAd(View view) {
                    log("DAUNativeAdsInfoListener onShowNativeAd : ");
                    notifyShowAd();
                    TTAdEvents(ttFeedAd,view);
                    addCloseButton((ViewGroup) view);
                }

                @Override
                public void onClickNativeAd(View view) {
                    log("DAUNativeAdsInfoListener onClickNativeAd : ");
                }

                @Override
                public void onRemoveNativeAd(View view) {

                }
            });

            // The SDK's own ad view, when there is one, is wrapped in a new RelativeLayout stored
            // as parent_view. With no ad view, the layout stays empty.
            RelativeLayout relativeLayout = new RelativeLayout(ctx);
            View view = ttFeedAd.getAdView();
            if(view != null)
            {
                relativeLayout.addView(view);
            }

            HashMap<String, Object> map = new HashMap<String, Object>();
            // Stays empty when the ad has no icon, so icon_url is never null.
            String icon_url = "";
            if(ttFeedAd.getIcon() != null)
            {
                icon_url = ttFeedAd.getIcon().getImageUrl();
            }
            map.put("ration_name", "今日头条");
            map.put("parent_view", relativeLayout);
            map.put("title", ttFeedAd.getTitle());
            map.put("sub_title", ttFeedAd.getDescription());
            map.put("icon_url", icon_url);
            // No click url or rating is given here. Clicks are reported through the interaction
            // listener registered in TTAdEvents.
            map.put("click_url", "");
            map.put("click_type", "10");
            map.put("rating", "");

            // The SDK's interaction type, stored as an int.
            map.put("model_type", ttFeedAd.getInteractionType());

            map.put("company", "TTAd");
            map.put("type", FeedAdsType.DATA_VIEW);

            bannerAdInfo.setContent(map);
            ads.add(bannerAdInfo);
        }

        return ads;
    }

    private void addCloseButton(ViewGroup view) {
        // Looks up the drawable by name. -1 means the host app has no such resource, and then no
        // button is added.
        int id_close =  CtUrlHelper.getIdByName("drawable","ic_ad_close");
        log(" id_close" + id_close);
        if(id_close == -1) {
            return;
        }
        Drawable drawableClose = ctx.getResources().getDrawable (id_close);

        Button btClose = new Button(ctx);
        btClose.setBackgroundDrawable(drawableClose);
        btClose.setPadding(0, 0, 0, 0);
        btClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                log("  closeBtn 关闭广告");
                // The close tap only calls the game helper with 3; it does not call notifyCloseAd.
                UserGameHelper.requestGameOverBigAdsCallback(3);
            }
        });


        // A 20x20 dp button pinned top-right with 20 dp top and right margins. These
        // RelativeLayout rules take effect only if the parent is a RelativeLayout.
        int btWidth = CommonUtil.dip2px(ctx, 20);
        int btHeight = CommonUtil.dip2px(ctx, 20);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                btWidth, btHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int top = CommonUtil.dip2px(ctx, 20);
        int right = CommonUtil.dip2px(ctx, 20);
        int bottom = 0;
        int left = 0;
        params.setMargins(left, top, right, bottom);
        btClose.setLayoutParams(params);

        if(view != null)
        {
            view.addView(btClose);
        }

    }

    private void TTAdEvents(final TTFeedAd ttFeedAd, final View view) {
        // When the activity is gone, no click tracking is registered for this showing.
        if(ctx == null || ((Activity) ctx).isFinishing()){
            return;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs the block at once when already on the UI thread. In that case
                // it finishes before addCloseButton, and the close button is not among the
                // registered views.
                final ViewGroup viewGroup = (ViewGroup) view;
                log(" viewGroup getChildCount ： " + viewGroup.getChildCount());
                // The first image is logged only when the image list is non-null and non-empty.
                if(ttFeedAd.getImageList() != null && ttFeedAd.getImageList().size() > 0)
                {
                    log(" viewGroup image ： " + ttFeedAd.getImageList().get(0).getImageUrl());
                }
                if(ttFeedAd.getIcon() != null)
                {
                    log(" viewGroup icon ： " + ttFeedAd.getIcon().getImageUrl());
                }
                log(" getImageMode ： " + ttFeedAd.getImageMode());

                log(" adview : " + ttFeedAd.getAdView());
                List<View> views = new ArrayList<View>();
                // Only the direct children are collected, and each one becomes a click area for
                // the SDK.
                int _count = viewGroup.getChildCount();
                for(int i = 0; i < _count; ++i)
                {
                    views.add(viewGroup.getChildAt(i));
                }
                ttFeedAd.registerViewForInteraction(viewGroup, views, null, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        log(" onAdClicked arg0 ： " + view);
                        // Both click callbacks lead to the same notifyClickAd.
                        notifyClickAd();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        log(" onAdCreativeClick arg0 ： " + view);
                        notifyClickAd();
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        log(" onAdShow arg0 ： " + ttNativeAd);
                    }
                });
                // The video callbacks only log; none of them changes state or notifies the base
                // class.
                ttFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ttFeedAd) {
                        log("onVideoLoad");
                    }

                    @Override
                    public void onVideoError(int errorCode, int extraCode) {
                        log("onVideoError");
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                        log("onVideoAdStartPlay");
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                        log("onVideoAdPaused");
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                        log("onVideoAdContinuePlay");
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                        log("onVideoAdComplete");
                    }
                });
            }
        });
    }

    private AdSlot getAdSlot(String id, int adCount,int count_download) {
        int w,h;
        log(" adzConfig.adzCode ： " + adzConfig.adzCode);
        // NATIVE_BIG asks for 690x388 images, and every other adzCode asks for 228x150.
        if(adzConfig.adzCode.equals("NATIVE_BIG")) {
            w = 690;
            h = 388;
        }else
        {
            w = 228;
            h = 150;
        }
        // Deep links are allowed, and adCount caps how many feed ads one load returns.
        return new AdSlot.Builder()
                .setCodeId(id)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h)
                .setDownloadType(count_download)
                .setAdCount(adCount)
                .build();
    }

    @Override
    public void onFinishClearCache() {
        if(feedAdListener != null) {
            feedAdListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    private void log(String msg) {
        // TAG is static and keeps its fixed 682 prefix whatever platId the config holds.
        LogUtil.LogDByDebug(TAG + msg);
    }

}
