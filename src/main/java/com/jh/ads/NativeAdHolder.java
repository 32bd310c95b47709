/*
 * Carries one native ad's content map and forwards the consumer's show, click and remove events to
 * the listener that the ad platform supplied. Content is stored by reference, and each event is
 * dropped when no listener is set.
 */
package com.jh.ads;

import android.view.View;

import java.util.HashMap;

public class NativeAdHolder {
    private HashMap<String, Object> content;
    private NativeAdListener listener;

    public NativeAdHolder(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns an empty string rather than null when there is no content or the key is missing.
     * Other values go through toString, so a View entry yields its toString text.
     */
    public String getContentValue(String key) {
        String result = "";
        if (content == null) {
            return result;
        }

        Object value = content.get(key);
        if (value != null) {
            result = value.toString();
        }

        return result;
    }

    /**
     * Keeps the caller's map itself, so later changes to it show through getContent.
     */
    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }
    public HashMap<String, Object> getContent() {
        return content;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * 显示原生广告
     */
    public void attachAdView(View parentView) {
        // GdtNativeAd's image ads bind clicks and exposure only from this call.
        if (listener != null) {
            listener.onShowNativeAd(parentView);
        }
    }

    /**
     * 点击广告
     */
    public void onClickAd(View parentView) {
        if (listener != null) {
            listener.onClickNativeAd(parentView);
        }
    }


    /**
     * 移除广告
     */
    public void onRemoveAd(View parentView) {
        if (listener != null) {
            listener.onRemoveNativeAd(parentView);
        }
    }



    public interface NativeAdListener {
        void onShowNativeAd(View parentView);       // 原生广告显示
        void onClickNativeAd(View parentView);      // 原生广告点击
        void onRemoveNativeAd(View parentView);     // 原生广告移除


    }
}
