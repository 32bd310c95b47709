package com.weltaria.game;

import android.util.Log;

/**
 * Calls from the ad layer to the game. The game engine is not part of this project: its calls are logged.
 */
public class UserGameHelper {
    private static final String TAG = "UserGameHelper";

    /** Tells the game that a big (feed) ad ended, with the code of how it ended (3: closed by the user). */
    public static void requestGameOverBigAdsCallback(int code) {
        // Only logs: any code is accepted and no game state changes.
        Log.d(TAG, "requestGameOverBigAdsCallback " + code);
    }
}
