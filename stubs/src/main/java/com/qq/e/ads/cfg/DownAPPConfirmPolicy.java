/* Stand-in for the GDT (Tencent) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
