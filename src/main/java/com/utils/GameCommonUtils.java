/*
 * Small helpers called from the game layer. getGameID reads the "gameID" manifest meta-data once,
 * as an integer or a string, and caches it in GameID. appGoBack stores a back-navigation flag.
 * shareApp turns a JSON array of channel names into a String array and hands it, with the share
 * text, to ShareHelper.
 */
package com.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppEnv;
import com.weltaria.game.helper.ShareHelper;

import java.util.Arrays;

import org.json.JSONArray;

public class GameCommonUtils {
    private static final String TAG = "CommonUtils";

    //游戏ID
    public static String GameID = "";

    /**
     * 获取游戏ID
     */
    public static String getGameID() {
        if (!TextUtils.isEmpty(GameID)) {
            return GameID;
        } else {
            // Prefers the app-level context and falls back to the main activity; with neither, the
            // ID stays empty.
            Context context = UserAppEnv.getAppMain();
            if (context == null) {
                context = UserApp.curApp().getMainAct();
            }
            if (context != null) {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = applicationInfo.metaData;
                    String id = "";
                    if (bundle.get("gameID") instanceof Integer) {
                        // An integer entry such as 1024 becomes the string "1024".
                        id = id + bundle.getInt("gameID");
                    }
                    // The string read is reached when the key is absent or does not hold an
                    // integer value.
                    if (TextUtils.isEmpty(id)) {
                        id = bundle.getString("gameID", "");
                    }
                    GameID = id;
                    Log.d(TAG, "GameID : " + GameID);
                    if (TextUtils.isEmpty(GameID)) {
                        Log.e(TAG, "GameID 读取为空！");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "getGameID context is null! ");
            }

            return GameID;
        }
    }

    public static boolean isGoBack = true;
    public static void appGoBack(int isback) {
        System.out.printf("JS appGoBack %d\r\n", isback);

        // Any positive value sets true; 0 or a negative value sets false.
        isGoBack = (isback>0)?true:false;
    }
    public static void shareApp(int type, String title, String content, String url, String channels, int param) {
        try {
            // channels must be a JSON array of strings, for example ["a","b"], which becomes
            // {"a","b"}.
            JSONArray array = new JSONArray(channels);
            String[] tmp = new String[array.length()];
            for (int i = 0, len = array.length(); i < len; ++i) {
                tmp[i] = array.getString(i);
            }
            System.out.printf("shareApp %s %s %s %s \r\n", title, content, url, Arrays.toString(tmp));
            ShareHelper.shareApp(type, title, content, url, tmp);
        }
        catch (Exception ex){
            // Malformed JSON or a failure inside ShareHelper is printed and swallowed, so the
            // caller gets no error signal.
            System.out.println(ex);
        }
    }
}
