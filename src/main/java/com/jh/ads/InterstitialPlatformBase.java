package com.jh.ads;

import android.content.Context;

import com.jh.listener.AdPlatListener;
import com.jh.config.AdPlatConfig2;
import com.jh.config.AdPlatConfig3;

/**
 * Shared base type for interstitial adapters; it adds nothing to AdPlatBase beyond passing on
 * constructor arguments.
 */
public abstract class InterstitialPlatformBase extends AdPlatBase {

    public InterstitialPlatformBase(Context ctx, AdPlatConfig2 adzConfig, AdPlatConfig3 adPlatConfig, AdPlatListener listener) {
        super(ctx, adzConfig, adPlatConfig, listener);
    }

}
