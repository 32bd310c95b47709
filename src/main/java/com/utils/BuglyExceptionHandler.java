/*
 * Forwards script-layer error messages to the crash reporter as caught exceptions and sends each
 * distinct message at most once per process. Messages are told apart by an uppercase hex MD5 of
 * their text, kept in a static set. If hashing or posting throws, that exception is reported
 * instead.
 */
package com.utils;

import android.text.TextUtils;
import android.util.Log;

import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class BuglyExceptionHandler {
    private static final String TAG = "BuglyExceptionHandler";

    // 本次启动已发送过的错误信息的MD5
    private static Set<String> msgMd5HashSet = new HashSet<>();

    /**
     * 传递JS层的JS异常
     */
    public static void postJSException(String exceptionMsg) {
        if (TextUtils.isEmpty(exceptionMsg)) {
            return;
        }

        try {
            String md5sig = stringToMD5(exceptionMsg);
            if (msgMd5HashSet.contains(md5sig)) {
                Log.d(TAG, "该错误信息本次启动已发送过，不再重复发送！");
                return;
            }
            // The hash is stored before posting, so a message whose post fails is not tried again
            // on a later call.
            msgMd5HashSet.add(md5sig);

            Log.e("jsruntime",exceptionMsg);
            BuglyManager buglyManager = DBTClient.getManager(BuglyManager.class);
            buglyManager.postCatchedException(new Throwable(exceptionMsg));
        } catch (Exception e) {
            // Reached if MD5 is unavailable or the first post throws; the failure itself is
            // reported in place of the message.
            BuglyManager buglyManager = DBTClient.getManager(BuglyManager.class);
            buglyManager.postCatchedException(e);
        }
    }


    private static String stringToMD5(String str) {
        byte[] hash;
        try {
            // getBytes() uses the platform default charset; MD5 yields 16 bytes.
            hash = MessageDigest.getInstance("md5").digest(str.getBytes());
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("没有这个md5算法！");
        }

        if (hash == null) {
            return "";
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Masking with 0xff turns a negative byte into 0–255 before formatting; byte -1
            // becomes "FF", so the result is 32 uppercase hex characters.
            hex.append(String.format("%02X", (new Integer(b & 0xff))));
        }
        return hex.toString();
    }
}
