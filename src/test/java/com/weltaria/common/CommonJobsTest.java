/*
 * Checks the common jobs of the running app. Each test starts from Start.launch, so the app's
 * Application and launcher Activity have run before the test calls the statistic filter, the
 * device id store, the game bridge, the preference batch commits and the JS exception reporter
 * directly. StatisticFilter.checkEvent both decides whether an event passes and writes counters
 * into the map it is given. The tests therefore keep that map and read total_count back from it.
 * params builds those maps from alternating keys and values.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tallara.common.statistic.StatisticFilter;
import com.utils.BuglyExceptionHandler;
import com.utils.CCUserDefaultUtils;
import com.utils.GameCommonUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.game.Start;

import org.dranetix.com.deviceid.DeviceIdentifier;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common jobs (statistics filter, device id, game bridge), each from the running app. */
@RunWith(RobolectricTestRunner.class)
public class CommonJobsTest {
    private Activity act;

    @Before
    public void launch() throws Exception {
        // A fresh launch per test gives the static helpers a live Activity, and act is what the
        // preference reads use.
        act = Start.launch();
    }

    /**
     * Pairs the arguments as key then value, so params("a", 1, "b", 2) gives {a=1, b=2}. An odd
     * count throws ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static HashMap<String, Object> params(Object... kv) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void statisticFilterCountsStartsAndKeepsTheContext() {
        StatisticFilter filter = new StatisticFilter();
        HashMap<String, Object> start = params("game_name", "g");
        // The first start's map gets total_count 1. The later gaming event's map gets 2, the
        // number of starts of game g so far.
        assertTrue(filter.checkEvent("start", start));
        assertTrue(filter.checkEvent("start", params("game_name", "g")));
        HashMap<String, Object> gaming = params("game_name", "g");
        filter.checkEvent("gaming", gaming);
        assertEquals(1, start.get("total_count"));
        assertEquals(2, gaming.get("total_count"));

        // A game_start is counted per game, mode and level. The filter also keeps these as the
        // shared context and turns the level string "3" into the integer 3.
        HashMap<String, Object> level = params("game_name", "g", "mode_name", "m", "mode_level", "3");
        filter.checkEvent("game_start", level);
        assertEquals(1, level.get("total_count"));
        HashMap<String, Object> common = filter.buildStatisticParams();
        assertEquals("g", common.get("game_name"));
        assertEquals("m", common.get("mode_name"));
        assertEquals(3, common.get("mode_level"));

        // app_open does not replace the last event, so my_event is still reported.
        filter.checkEvent("my_event", params());
        filter.checkEvent("app_open", params());
        assertEquals("my_event", filter.getLastEvent());
    }

    @Test
    public void missingNamesReportUndefineAndShareTheEmptyKey() {
        StatisticFilter filter = new StatisticFilter();
        // With no game or mode name, both report "undefine". The level counter lands in GAME_PARAM
        // under key "2", the level alone with both names empty.
        HashMap<String, Object> level = params("mode_level", 2);
        filter.checkEvent("game_start", level);
        assertEquals("undefine", filter.buildStatisticParams().get("game_name"));
        assertEquals("undefine", filter.buildStatisticParams().get("mode_name"));
        assertEquals(1, act.getSharedPreferences("GAME_PARAM", 0).getInt("2", 0));
    }

    @Test
    public void samplingFollowsTheUserRatioAndTheSettings() {
        StatisticFilter fresh = new StatisticFilter();
        // The ratio falls within 1..100, and a second filter reads the same value, so the ratio is
        // kept rather than drawn anew each time.
        int ratio = fresh.getUserRatio();
        assertTrue(ratio >= 1 && ratio <= 100);
        assertEquals(ratio, new StatisticFilter().getUserRatio());

        // The settings give AdReportRatio=100 and UIAndElementRatio=10.
        SharedPreferencesUtil.getInstance().setInt(act, "app_user_ratio", 50);
        // At ratio 50, ad reports pass (50 ≤ 100) but UI ones fail (50 > 10), so ui_open is
        // refused. At ratio 10, element_use passes, so the limit is inclusive.
        StatisticFilter half = new StatisticFilter();
        assertTrue(half.isAdReportAllowed());
        assertFalse(half.isUiReportAllowed());
        assertFalse(half.checkEvent("ui_open", params()));
        SharedPreferencesUtil.getInstance().setInt(act, "app_user_ratio", 10);
        assertTrue(new StatisticFilter().checkEvent("element_use", params()));
    }

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        // The launcher started the id store.
        assertTrue(DeviceIdentifier.isInitialized());
        String ouid = DeviceIdentifier.getOuid(act);
        assertNotNull(ouid);
        // A second init keeps the ouid made the first time.
        DeviceIdentifier.init(act);
        assertEquals(ouid, DeviceIdentifier.getOuid(act));
    }

    @Test
    public void gameBridgeReadsTheGameIdAndShares() {
        assertEquals("1001", GameCommonUtils.getGameID());
        // The argument sets isGoBack: 0 clears it and 1 sets it.
        GameCommonUtils.appGoBack(0);
        assertFalse(GameCommonUtils.isGoBack);
        GameCommonUtils.appGoBack(1);
        assertTrue(GameCommonUtils.isGoBack);

        // A JSON array of channels opens a chooser. Its send intent's text is the message, a
        // space, then the URL. A channel list that is not JSON starts nothing.
        GameCommonUtils.shareApp(1, "Title", "Play", "http://127.0.0.1/app", "[\"wx\",\"qq\"]", 0);
        Intent chooser = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play http://127.0.0.1/app", send.getStringExtra(Intent.EXTRA_TEXT));

        GameCommonUtils.shareApp(1, "Title", "Play", "u", "not json", 0);
        assertNull(shadowOf(act.getApplication()).getNextStartedActivity());
    }

    @Test
    public void gamePrefsAreCommittedInBatchesAndReadBack() throws Exception {
        CCUserDefaultUtils.init(act);
        // Each element holds k (key), o (op) and v (value). Op 0 writes and op 1 removes, so name
        // goes away. Invalid JSON changes nothing, which leaves only coins with 12.
        CCUserDefaultUtils.batchCommits("[{\"k\":\"coins\",\"o\":0,\"v\":12},{\"k\":\"name\",\"o\":0,\"v\":\"p\"}]");
        CCUserDefaultUtils.batchCommits("[{\"k\":\"name\",\"o\":1}]");
        CCUserDefaultUtils.batchCommits("{broken");
        JSONArray all = new JSONArray(CCUserDefaultUtils.asyncSharedPreferences());
        assertEquals(1, all.length());
        assertEquals("coins", all.getJSONObject(0).getString("k"));
        assertEquals(12, all.getJSONObject(0).getInt("v"));

        // A batch with one bad element applies none of its changes.
        CCUserDefaultUtils.batchCommits("[{\"k\":\"gems\",\"o\":0,\"v\":1},{\"o\":0}]");
        assertEquals(1, new JSONArray(CCUserDefaultUtils.asyncSharedPreferences()).length());
    }

    @Test
    public void jsExceptionsAreReportedOncePerMessage() {
        ShadowLog.clear();
        // Three posts carry two distinct messages, so only two error lines reach the jsruntime
        // tag, because a repeated message is logged once.
        BuglyExceptionHandler.postJSException("TypeError: x is undefined");
        BuglyExceptionHandler.postJSException("TypeError: x is undefined");
        BuglyExceptionHandler.postJSException("TypeError: y is undefined");
        long reported = ShadowLog.getLogsForTag("jsruntime").stream().filter(l -> l.type == Log.ERROR).count();
        assertEquals(2, reported);
        // Bugly, started with the app, takes them (it refuses posts before its start).
        assertTrue(ShadowLog.getLogsForTag("CrashReport").stream().noneMatch(l -> l.msg.contains("has not been initialed")));
    }
}
