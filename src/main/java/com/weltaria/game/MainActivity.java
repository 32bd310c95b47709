package com.weltaria.game;

import android.app.Activity;
import android.os.Bundle;

import com.weltaria.common.UserApp;

/**
 * The launcher Activity: the app's main screen, which sets the project's parts going.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserApp.curApp().setMainAct(this);
    }
}
