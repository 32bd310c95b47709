/*
 * Robolectric tests that start the game through Start.launch and check what the launch leaves
 * behind. The first test checks that the launched activity is a MainActivity, that UserApp.curApp
 * is the Robolectric application and holds that activity, and that shared-preference params read
 * back what was stored. The second counts "HostApiApp onResume" lines logged under the tag DBT-AD
 * and expects a second launch to log as many as the first. The third checks that the back key
 * finishes the activity only after GameCommonUtils.appGoBack is given 1.
 */
package com.weltaria.game;

import android.app.Activity;
import android.view.KeyEvent;

import com.utils.GameCommonUtils;
import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherRunsInTheAppAndParamsKeepTheirValues() throws Exception {
        Activity act = Start.launch();
        UserApp app = UserApp.curApp();
        assertTrue(act instanceof MainActivity);
        // The same instance as the Robolectric application, so UserApp is the process's
        // application object and not a separate copy.
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertSame(act, app.getMainAct());

        app.setSharePrefParamValue("key_assets_zip", "8");
        app.setSharePrefParamIntValue("failed_time", 42);
        assertEquals("8", app.getSharePrefParamValue("key_assets_zip", null));
        assertEquals(42, app.getSharePrefParamIntValue("failed_time", 0));
        // A key that was never stored gives back the default passed in.
        assertEquals("none", app.getSharePrefParamValue("missing", "none"));
        assertEquals("com.weltaria.game", UserApp.getAppPkgName(act));
        assertTrue(app.isGameApp());
    }

    @Test
    public void aSecondLaunchInTheProcessStartsEachSdkOnce() throws Exception {
        // Clearing the log before each launch makes each count cover that launch alone.
        ShadowLog.clear();
        Start.launch();
        long first = apiAppResumes();
        ShadowLog.clear();
        Start.launch();
        assertEquals(first, apiAppResumes());
    }

    private static long apiAppResumes() {
        // Only entries whose message equals this text exactly are counted.
        return ShadowLog.getLogsForTag("DBT-AD").stream().filter(l -> l.msg.equals("HostApiApp onResume")).count();
    }

    @Test
    public void backLeavesTheGameOnlyWhileItAllows() throws Exception {
        Activity act = Start.launch();
        // With 0, the back press below leaves the activity running; after appGoBack(1), the same
        // press finishes it.
        GameCommonUtils.appGoBack(0);
        back(act);
        assertFalse(act.isFinishing());
        GameCommonUtils.appGoBack(1);
        back(act);
        assertTrue(act.isFinishing());
    }

    private static void back(Activity act) {
        // Both down and up are sent, as a real key press does, so the check holds whether the
        // activity acts on the down or the up event.
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
