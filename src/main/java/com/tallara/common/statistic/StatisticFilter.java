/*
 * Decides whether analytics events may be sent and adds per-user game progress data to them.
 * checkEvent is the entry point. It gates UI events with isUiReportAllowed. It adds a persisted
 * total_count to game, mode and level events and updates the current game, mode and level. It also
 * records the latest event that is in none of the four built-in lists. The gating compares one
 * per-install number stored under "app_user_ratio" with a percentage from online config.
 * buildStatisticParams later reads the tracked game, mode and level back out as common parameters.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ConfigParser;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DbtLog;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class StatisticFilter {
    private static Object lock = new Object();
    private static StatisticFilter instance;
    /**
     * Creates the single shared instance on first use. The second null check inside the lock stops
     * two threads that both passed the first check from each building one.
     */
    public static StatisticFilter getInstance(){
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new StatisticFilter();
                }
            }
        }
        return instance;
    }
    /**
     * Zero means not loaded yet; getUserRatio fills it from preferences or a fresh random draw and
     * then keeps it for later calls.
     */
    private int userRatio = 0;
    /**
     * The four lists below are only used by rememberEvent to exclude events from being recorded as
     * the last event.
     */
    private final List<String> gamingEvents = Arrays.asList(new String[]{
            "gaming", "mode_gaming", "level_gaming","app_run","ui_open","ui_close",
            "element_use","game_background"});

    private final List<String> payEvents = Arrays.asList(new String[]{
            "pay_show","pay_click","pay_success","pay_fail","resume_request",
            "resume_success","subscriptions_cancel","subscriptions_over","subscriptions_renew"});

    private final List<String> adEvents = Arrays.asList(new String[]{
            "dbt_ad_request","dbt_ad_success","dbt_ad_showTimeOut","ad_success_duration",
            "dbt_ad_ApiAutoJumpTrack","inters_show_level","inters_click_level","video_click_level",
            "Insertads_all","Insertads_select","Insertads_show","Insertads_nonet",
            "Insertads_nonet_permission","stay_ad",
            "stay_ads_show","stay_ads_click","stay_ads_destory","stay_receiver","stay_service",
            "staty_activity","stay_permission"});

    private final List<String> appEvents = Arrays.asList(new String[]{
            "app_open","start_act","game_act","app_home","app_run_level","app_close","app_foreground",
            "app_background","start_act_exception","dbt_performance","app_permisssion_agree",
            "get_config","ads_revenue","ads_user_value"});

    /**
     * Holds the same params map that was passed to checkEvent, not a copy, so it includes any
     * total_count added there and any later changes made by the caller.
     */
    private String lastEvent;
    private HashMap<String, Object> lastEventParams;

    /**
     * Current play context, set by the start and continue events in checkEvent and reported by
     * buildStatisticParams.
     */
    private String gameName;
    private String modeName;
    private int modeLevel;

    private void rememberEvent(String event, HashMap<String, Object> eventParams){
        if (!gamingEvents.contains(event)
                && !payEvents.contains(event)
                && !adEvents.contains(event)
                && !appEvents.contains(event)){
            this.lastEvent = event;
            this.lastEventParams = eventParams;
        }
    }

    public String getLastEvent() {
        return lastEvent;
    }

    public HashMap<String, Object> getLastEventParams() {
        return lastEventParams;
    }

    /**
     * Returns false only for the three UI events when the user falls outside UIAndElementRatio;
     * every other event returns true. Before returning, game, mode and level events get
     * total_count written into the caller's params map.
     */
    public boolean checkEvent(String event, HashMap<String, Object> params, int ...userRandom){
        //判断是否属于需要采集的对应user_ui,
        //region 获取对应的公共采集参数
        if (event.equals("ui_open") || event.equals("ui_close") || event.equals("element_use")){
            // UI events return here, so they never get a counter and are never remembered as the
            // last event.
            return isUiReportAllowed();
        }

        //当前有开始字样的事件，都需要添加count自增记录到公共参数中
        if (event.equals("start") || event.equals("gaming")){
            // A missing game_name reads as "", counted under the empty key.
            String gameName = Objects.toString(params.get("game_name"), "");
            boolean increase = event.equals("start");
            // "start" bumps the stored count and "gaming" only reads it; with 4 stored for game
            // "g", "start" stores and returns 5, while "gaming" returns 4.
            int totalCnt = incrementCount(gameName, increase);
            params.put("total_count", totalCnt);
            if (increase) {
                //如果gameName发生变化，则其他信息需要清0，
                if (this.gameName != null && gameName != null && !this.gameName.equals(gameName)){
                    modeName = "";
                    modeLevel = 0;
                }
                this.gameName = gameName;
            }
        }

        if (event.equals("mode_start") || event.equals("mode_gaming")){
            String gameName = Objects.toString(params.get("game_name"), "");
            String modeName = Objects.toString(params.get("mode_name"), "");
            // The key is "game_mode", for example "g_m" for game "g" and mode "m". With no game
            // name every mode shares the "" key.
            String modeKey = TextUtils.isEmpty(gameName) ? "" : gameName + "_" + modeName;
            boolean increase = event.equals("mode_start");
            int totalCnt = incrementCount(modeKey, increase);
            params.put("total_count", totalCnt);

            if (increase){
                //如果modeName发生变化，则其他信息需要清0，
                if (this.modeName != null && modeName != null && !this.modeName.equals(modeName)){
                    // Only the level is cleared on a mode change; the game name is overwritten
                    // just below without clearing anything else.
                    modeLevel = 0;
                }
                this.gameName = gameName;
                this.modeName = modeName;
            }
        }

        if (event.equals("game_start") || event.equals("level_gaming") || event.equals("game_continue")){
            String gameName = Objects.toString(params.get("game_name"), "");
            String modeName = Objects.toString(params.get("mode_name"), "");
            int modeLevel = ConfigParser.toInt(params.get("mode_level"), 0);
            // Builds the key from the non-empty parts: game "g", mode "m", level 3 gives "g_m_3";
            // no game gives "m_3"; neither gives "3".
            String levelKey = TextUtils.isEmpty(gameName) ? "" : gameName + "_";
            levelKey += TextUtils.isEmpty(modeName) ? "" : modeName + "_";
            levelKey += modeLevel;
            boolean increase = event.equals("game_start");
            int totalCnt = incrementCount(levelKey, increase);
            params.put("total_count", totalCnt);

            // "game_continue" moves the context without counting, while "level_gaming" counts
            // reads only and leaves the context unchanged.
            if (event.equals("game_start") || event.equals("game_continue")){
                this.gameName = gameName;
                this.modeName = modeName;
                this.modeLevel = modeLevel;
            }
        }
        //endregion

        rememberEvent(event, params);
        return true;
    }

    public int getUserRatio() {
        if (userRatio == 0) {
            userRatio = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "app_user_ratio", 0);
            if (userRatio == 0){
                // Drawn once per install and saved, so the same user stays in or out of a sampled
                // group across launches; 0 is never saved, which keeps it meaning "unset".
                userRatio = CommonUtil.getRandom(1, 100);
                SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "app_user_ratio", userRatio);
            }
        }

        return userRatio;
    }


    public boolean isAdReportAllowed(){
        int mRatio = getUserRatio();
        int adReportRatio = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("AdReportRatio"), 0);
        logDebug("AdReportRatio,mRatio:" + mRatio + ",AdReportRatio:" + adReportRatio);
        // A missing or zero config turns reporting off; otherwise a ratio of 37 passes when
        // AdReportRatio is 50 and fails when it is 30.
        if (adReportRatio == 0) return false;
        return mRatio <= adReportRatio;
    }

    public boolean isUiReportAllowed(){
        int mRatio = getUserRatio();
        int UIAndElementRatio = ConfigParser.toInt(BaseActivityHelper.getOnlineConfigParams("UIAndElementRatio"), 0);
        logDebug("UIAndElementFilter,mRatio:" + mRatio + ",UIAndElementRatio:" + UIAndElementRatio);
        // Same rule as isAdReportAllowed, driven by the UIAndElementRatio config value.
        if (UIAndElementRatio == 0) return false;
        return mRatio <= UIAndElementRatio;
    }

    private int incrementCount(String name, boolean increase){
        // Game, mode and level keys all share the "GAME_PARAM" file, so a level key such as "3"
        // and a game literally named "3" would share one counter.
        SharedPreferences preferences = UserAppHelper.curApp().getSharedPreferences("GAME_PARAM", Context.MODE_PRIVATE);
        int count = preferences.getInt(name, 0);
        if (increase){
            count ++;
            // apply() writes in the background; the in-memory preferences already hold the new
            // value, so the next read in this process sees it.
            preferences.edit().putInt(name, count).apply();
        }

        logDebug(name + " count:" + count);
        return count;
    }

    private void logDebug(String msg){
        DbtLog.debug("DBT-StatisticFilter", msg);
    }

    public String getGameName() {
        return gameName;
    }

    public String getModeName() {
        return modeName;
    }

    public int getModeLevel() {
        return modeLevel;
    }

    public HashMap<String, Object> buildStatisticParams(){
        HashMap<String, Object> commPars = new HashMap<>();
        // Null and empty names both become "undefine"; the level is sent as is, 0 when none was
        // set.
        if (!TextUtils.isEmpty(gameName)){
            commPars.put("game_name", gameName);
        }else {
            commPars.put("game_name","undefine");
        }

        if (!TextUtils.isEmpty(modeName)){
            commPars.put("mode_name", modeName);
        }else {
            commPars.put("mode_name","undefine");
        }
        commPars.put("mode_level", modeLevel);
        return commPars;

    }
}
