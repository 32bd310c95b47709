/* Stand-in for the MBridge (MTG) ad SDK (not available here): only what the project calls; ads are built from the request. */
package com.mbridge.msdk.out;

/** What a closed reward video gave; the project only passes it on. */
public class RewardInfo {
}
