/*
 * Runs the first launch under the zh-rCN qualifiers and drives the privacy dialogs through their
 * view ids. shown fetches the latest dialog and fails unless it is showing. tap clicks a button
 * and then lets the main looper run past the dialogs' delay. agreed reads the alreadyAgreeFlag
 * that confirming writes into the DBTPrivacy preferences. The tests cover the confirm path, the
 * refuse-and-quit chain, the links in the agreement text, and the standalone checkbox and simple
 * dialogs, whose listener records each tag and button.
 */
package com.weltaria.common.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacy.R;
import com.lorlatra.common.dbtprivacy.ui.ActionDialog;
import com.lorlatra.common.dbtprivacy.ui.alert.CheckboxAlertDialog;
import com.lorlatra.common.dbtprivacy.ui.alert.SimpleAlertDialog;
import com.tallara.feedback.FeedBackAct;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.game.Start;

import org.dranetix.com.deviceid.DeviceIdentifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch on a Chinese device: the agreement, its buttons and links, and the pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class PrivacyStartTest {

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once when there is no dialog or the latest one is hidden, so later view lookups
        // never run on a closed dialog.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Taps a dialog button; the dialogs act on a tap 60 ms later. */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // 100 ms covers the 60 ms delay. Idling less, the asserts would see the dialog before it
        // acted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean agreed(Context context) {
        return context.getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE).getBoolean("alreadyAgreeFlag", false);
    }

    @Test
    public void firstLaunchAsksAndConfirmStartsTheApp() throws Exception {
        // Clears the stored agreement first, so this launch shows the agreement dialog.
        PrivacyHelper.setPolicyAgreed(false);
        Activity act = Start.launch();
        Dialog agreement = shown();
        String text = ((TextView) agreement.findViewById(R.id.contentT)).getText().toString();
        assertTrue(text.startsWith("温馨提示"));
        assertFalse(PrivacyHelper.isPolicyAllowed());

        // Confirming hides the dialog, stores the flag, allows the policy and user-info access,
        // and has started the device id store.
        tap(agreement, R.id.alert_confirm);
        assertFalse(agreement.isShowing());
        assertTrue(agreed(act));
        assertTrue(PrivacyHelper.isPolicyAllowed());
        assertTrue(PrivacyHelper.checkUserInfoAllowed());
        assertTrue(DeviceIdentifier.isInitialized());
        // The ad layer's start took the device's OAID from the OAID SDK, kept it, and the app gives it out.
        String oaid = BaseActivityHelper.getOAID();
        assertFalse(TextUtils.isEmpty(oaid));
        // The OAID the app gives out equals the value stored under "value" in the jadyunsdk
        // preferences.
        assertEquals(oaid, act.getSharedPreferences("jadyunsdk", Context.MODE_PRIVATE).getString("value", null));

        // The next launch goes straight on.
        Start.launch();
        // The latest dialog is still the old agreement, so the second launch showed no new one.
        assertSame(agreement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusingOffersToQuitAndQuitFinishes() throws Exception {
        Activity act = Start.launch();
        // Refusing brings a quit prompt whose refuse button reads 退出应用. Confirming there shows a
        // new dialog, and refusing it and then the next prompt finishes the Activity without
        // storing agreement.
        tap(shown(), R.id.alert_notAllow);
        Dialog quit = shown();
        assertEquals("退出应用", ((TextView) quit.findViewById(R.id.alert_notAllow)).getText().toString());

        tap(quit, R.id.alert_confirm);
        Dialog again = shown();
        assertNotSame(quit, again);
        tap(again, R.id.alert_notAllow);
        tap(shown(), R.id.alert_notAllow);
        assertTrue(act.isFinishing());
        assertFalse(agreed(act));
    }

    @Test
    public void linksOpenTheLocalPages() throws Exception {
        Activity act = Start.launch();
        TextView content = shown().findViewById(R.id.contentT);
        Spanned text = (Spanned) content.getText();
        // Each clickable span in the agreement text, in the order getSpans gives, starts
        // FeedBackAct. The test builds that Activity from the intent and records the WebView's
        // last URL and the page title: first the user agreement, then the privacy policy, both
        // local assets.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        List<String> urls = new ArrayList<>();
        for (ClickableSpan link : links) {
            link.onClick(content);
            Intent page = shadowOf(act).getNextStartedActivity();
            assertEquals(FeedBackAct.class.getName(), page.getComponent().getClassName());
            FeedBackAct pageAct = Robolectric.buildActivity(FeedBackAct.class, page).setup().get();
            WebView web = (WebView) ((ViewGroup) pageAct.findViewById(android.R.id.content)).getChildAt(0);
            urls.add(shadowOf(web).getLastLoadedUrl() + " " + pageAct.getTitle());
        }
        assertEquals("file:///android_asset/xieyi.html 用户协议", urls.get(0));
        assertEquals("file:///android_asset/privacy.html 隐私政策", urls.get(1));
    }

    @Test
    public void checkboxAndSimpleDialogsReportTheirButtons() throws Exception {
        Activity act = Start.launch();
        final List<String> actions = new ArrayList<>();
        ActionDialog.ActionListener listener = new ActionDialog.ActionListener() {
            @Override
            public boolean onAction(int tag, int buttonId) {
                actions.add(tag + ":" + buttonId);
                // Only button 0 returns true. In both dialogs below, only that tap is followed by
                // done and a closed dialog, while other taps leave the dialog showing.
                return buttonId == 0;
            }

            @Override
            public void onComplete() {
                actions.add("done");
            }
        };
        new CheckboxAlertDialog(act, listener, true).show();
        Dialog check = shown();
        tap(check, R.id.clickT2);
        tap(check, R.id.alert_confirm);
        // The checkbox dialog reports its confirm as tag 1, button 0, while the simple dialog
        // reports its buttons' view ids as tags.
        assertEquals("[" + R.id.clickT2 + ":2, 1:0, done]", actions.toString());
        assertFalse(check.isShowing());

        actions.clear();
        new SimpleAlertDialog(act, listener, null, "<p>text</p>").show();
        Dialog simple = shown();
        tap(simple, R.id.alert_notAllow);
        assertTrue(simple.isShowing());
        tap(simple, R.id.alert_confirm);
        assertEquals("[" + R.id.alert_notAllow + ":1, " + R.id.alert_confirm + ":0, done]", actions.toString());
        assertFalse(simple.isShowing());
    }
}
