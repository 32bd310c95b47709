/* Stand-in for the Baidu ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
