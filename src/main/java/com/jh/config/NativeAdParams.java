package com.jh.config;

/**
 * A native ad zone's config.
 */
public class NativeAdParams extends AdzConfig {
}
