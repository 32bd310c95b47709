/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.AdView;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    private final String placeId;

    public interface NativeLoadListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode code);

        void onLoadFail(String msg, String code);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public BaiduNativeManager(Context context, String placeId) {
        this.placeId = placeId;
    }

    /**
     * Unlike the real SDK, which fetches feed ads over the network, this stub ignores its
     * parameters and answers on the main thread from AdView.fills: one ad, or LOAD_AD_FAILED.
     */
    public void loadFeedAd(RequestParameters parameters, NativeLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (AdView.fills(placeId)) {
                listener.onNativeLoad(Collections.<NativeResponse>singletonList(new XAdNativeResponse(placeId)));
            } else {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            }
        });
    }
}
