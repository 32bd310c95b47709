package com.weltaria.common;

import android.content.Context;

/**
 * The app's environment as the game layer sees it.
 */
public class UserAppEnv {

    /** The main Activity, or null before it has started. */
    public static Context getAppMain() {
        // Null until MainActivity.onCreate has registered itself.
        return UserApp.curApp().getMainAct();
    }
}
