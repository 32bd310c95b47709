/* Stand-in for the Pangle (TT) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int VERTICAL = 1;
    int IMAGE_MODE_VIDEO = 5;
    int IMAGE_MODE_VIDEO_VERTICAL = 15;
}
