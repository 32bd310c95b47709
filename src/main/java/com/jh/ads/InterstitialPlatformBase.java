package com.jh.ads;

import android.content.Context;

import com.jh.listener.AdPlatListener;
import com.jh.config.InterstitialConfig;
import com.jh.config.AdPlatDistribConfig;

/**
 * Shared base type for interstitial adapters; it adds nothing to InterstitialAdBase beyond passing on
 * constructor arguments.
 */
public abstract class InterstitialPlatformBase extends InterstitialAdBase {

    public InterstitialPlatformBase(Context ctx, InterstitialConfig adzConfig, AdPlatDistribConfig adPlatConfig, AdPlatListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

}
