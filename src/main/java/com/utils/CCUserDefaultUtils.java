/*
 * Exchanges the "Cocos2dxPrefsFile" shared preferences with another layer as JSON.
 * asyncSharedPreferences dumps every entry as an array of {"k": key, "v": value}. batchCommits
 * applies an array of operations keyed by "k", with "o" as the operation type and "v" as the
 * value. Both use a context given to init, or otherwise the current app's main activity, fetched
 * lazily.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weltaria.common.UserApp;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CCUserDefaultUtils {
    public static final String PREFS_NAME = "Cocos2dxPrefsFile";
    public static final String TAG = "CCUserDefaultUtils";

    //操作类型 如果是删除就不传值
    public static final int OptionType_CHANGE = 0;  //新增或修改
    public static final int OptionType_DELETE = 1; //删除

    private static Context __context;

    /**
     * The first call without init caches the main activity; later calls keep returning that cached
     * context.
     */
    public static Context getContext() {

        if (__context == null) {
            __context = UserApp.curApp().getMainAct();
        }
        return __context;
    }

    public static void init(Context context) {
        __context = context;
    }

    public static String asyncSharedPreferences() {
        SharedPreferences preference = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Map<String, ?> map = preference.getAll();
        JSONArray jsonArray = new JSONArray();

        Iterator it = map.entrySet().iterator();

        while (it.hasNext()) {

            // Values keep their stored Java type, so the JSON shows numbers, booleans and strings
            // as such.
            Map.Entry<String, Object> entry = (Map.Entry) it.next();

            JSONObject json = new JSONObject();
            try {

                json.put("k", entry.getKey());
                json.put("v", entry.getValue());
                jsonArray.put(json);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonArray.toString();
    }

    /**
     * Example: [{"k":"score","o":0,"v":12},{"k":"tmp","o":1}] puts int 12 under "score" and
     * removes "tmp". An empty array is logged and ignored.
     */
    public static void batchCommits(String jsonString) {
        try {
            Log.d(TAG," 收到JNI回传数据 " + jsonString);

            JSONArray jsonArray = new JSONArray(jsonString);

            if ( jsonArray.length() < 1){
                Log.w(TAG," batchCommits 解析失败！");
                return;
            }

            SharedPreferences preference = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preference.edit();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);

                // A missing "k" or "o" throws and jumps to the catch below, so apply() is never
                // reached and none of the batch is saved.
                String key = json.getString("k");

                //操作类型 如果是删除就不传值
                if ( json.getInt("o") == OptionType_DELETE ){
                    // Deletes carry no "v", so the loop moves on before reading it.
                    editor.remove(key);
                    continue;
                }

                Object v = json.get("v");

                if (v instanceof String) {
                    editor.putString(key, (String) v);
                }else if(v instanceof Integer) {
                    editor.putInt(key, (Integer) v);
                }else if(v instanceof Float) {
                    editor.putFloat(key, (Float) v);
                }else if(v instanceof Double) {
                    // Preferences have no double type, so a fractional value such as 1.5 is stored
                    // as a float and may lose precision.
                    editor.putFloat(key, (float)((Double) v).doubleValue());
                }else if(v instanceof Boolean) {
                    // Values of any other type, such as longs or nested objects, are skipped
                    // without a log.
                    editor.putBoolean(key, (Boolean) v);
                }
            }

            // All edits are applied together, after every entry has been read.
            editor.apply();

            Log.d(TAG," batchCommits 提交SharedPreferences");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
