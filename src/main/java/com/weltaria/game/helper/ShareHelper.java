/*
 * Builds a plain-text send intent and opens it through the system chooser. It uses the main
 * Activity when one is registered and the application context otherwise.
 */
package com.weltaria.game.helper;

import android.content.Context;
import android.content.Intent;

import com.weltaria.common.UserApp;

/**
 * Shares the app through the system's share sheet.
 */
public class ShareHelper {

    public static void shareApp(int type, String title, String content, String url, String[] channels) {
        Context context = UserApp.curApp().getMainAct();
        if (context == null) {
            context = UserApp.curApp();
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text is content and url joined by one space; for example, content "Try it" and url
        // "u" give "Try it u".
        send.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        Intent chooser = Intent.createChooser(send, title);
        // Needed because the context may be the application, which can start an Activity only as a
        // new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
