/*
 * Exercises the app's update flow against an HTTP server on loopback: /update answers JSON naming
 * newVersion and an apk URL on the same server, and /app.apk sends 20000 bytes in two halves,
 * optionally pausing between them, after failing the first failApkRequests requests with status
 * 500. The UpdateInfoUrl property points the app at the server, and the shadowed Application binds
 * the app's DownloadService to a Robolectric instance. Tests then advance the main looper while
 * the HTTP work runs on other threads, and check request counts, the downloaded file and the
 * dialogs. Each test gets a fresh launcher, which is destroyed afterwards.
 */
package com.lorlatra.common.appupdate;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.lorlatra.common.appupdate.dialog.DialogFactory;
import com.lorlatra.common.appupdate.dialog.NoPicUpdateDialog;
import com.lorlatra.common.appupdate.managers.UpdateManager;
import com.lorlatra.common.appupdate.service.DownloadService;
import com.lorlatra.common.appupdate.utils.UpdateUtils;
import com.sun.net.httpserver.HttpServer;
import com.weltaria.game.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check, download and dialogs from the launcher, against an update server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowTest {
    private HttpServer server;
    /**
     * Volatile because server threads read it while the test thread may change it mid-test.
     */
    private volatile String newVersion = "2.0";
    /**
     * Counts every apk request, failed ones included, which is what the retry tests assert on.
     */
    private final AtomicInteger apkRequests = new AtomicInteger();
    /**
     * Requests numbered 1 to this value fail; for example with 1, request 1 gets 500 and request 2
     * succeeds.
     */
    private volatile int failApkRequests;
    /**
     * Sleep between the two halves, long enough for the 50% progress to be seen or for the
     * launcher to be destroyed mid-download.
     */
    private volatile int apkPauseMs;
    private ActivityController<? extends Activity> controller;
    private Activity act;

    @Before
    public void serve() throws Exception {
        // Both flags are static and keep their value between tests, so they are reset before the
        // launcher starts.
        DialogFactory.isShowing = false;
        NoPicUpdateDialog.stopRetry = false;
        // Port 0 lets the system choose a free port, which base then reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/update", exchange -> {
            byte[] body = ("{\"newVersion\":\"" + newVersion + "\",\"apkUrl\":\"" + base + "/app.apk\","
                    + "\"title\":\"新版本\",\"content\":\"修复问题\",\"alertType\":1,\"resident\":1}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/app.apk", exchange -> {
            if (apkRequests.incrementAndGet() <= failApkRequests) {
                // A length of -1 sends the headers with no body, so the client sees a failed
                // download.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            // The first half is flushed before the pause, so the client has 10000 of 20000 bytes,
            // which is 50%.
            byte[] apk = new byte[20000];
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, 0, 10000);
                out.flush();
                Thread.sleep(apkPauseMs);
                out.write(apk, 10000, 10000);
            } catch (InterruptedException e) {
                // The handler may only throw IOException, so an interrupted sleep is wrapped to
                // abort the response.
                throw new IOException(e);
            }
        });
        server.start();
        // Set before the launcher starts, so its first check already uses this server.
        System.setProperty("UpdateInfoUrl", base + "/update");
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        // Registers the service's binder, so the app's bindService calls for DownloadService
        // connect to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        controller = Start.launchController();
        act = controller.get();
    }

    /** The launcher ends with its test, as with its process, so the next test starts a fresh update manager. */
    @After
    public void stop() {
        // Some tests destroy the launcher themselves, and destroying it again would fail.
        if (!act.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("UpdateInfoUrl");
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private File apk() {
        // The file the download is expected to produce for version 2.0, under the app's files dir.
        return new File(act.getFilesDir(), "update/com.weltaria.game_2.0.apk");
    }

    private static Dialog shownDialog() {
        // Only a dialog that is still showing counts; a dismissed latest dialog gives null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network to wifi or mobile; the retry tests show that a failed download
        // is retried on wifi only.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        // Ten seconds of looper time let the launcher start its check; the download itself runs on
        // other threads, so it is awaited separately.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> apk().isFile());
        assertEquals(1, apkRequests.get());

        // Back on the main screen, the automatic prompt offers the downloaded version.
        controller.pause().resume();
        waitFor(() -> shownDialog() != null);
        Dialog install = shownDialog();
        TextView confirm = install.findViewById(com.weltaria.game.R.id.update_confirm);
        assertEquals("立即安装", confirm.getText().toString());
        confirm.performClick();
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Confirming starts the system installer with the apk MIME type and dismisses the dialog,
        // while the update entrance stays available.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertFalse(install.isShowing());
        assertTrue(UpdateManager.getInstance().checkShowEntrance());
    }

    @Test
    public void sameVersionIsNotOfferedButALaterNewerOneIs() throws Exception {
        // With the server offering "1.0", neither the automatic check nor an explicit click dialog
        // shows anything, and no apk is requested.
        newVersion = "1.0";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        UpdateManager.getInstance().showClickDialog();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shownDialog());
        assertFalse(UpdateManager.getInstance().checkShowEntrance());
        assertEquals(0, apkRequests.get());

        newVersion = "2.0";
        // Every download now fails, yet the check alone enables the entrance, and the click dialog
        // still shows the server's title.
        failApkRequests = 5;
        UpdateManager.getInstance().startCheckUpdate();
        waitFor(() -> UpdateManager.getInstance().checkShowEntrance());
        UpdateManager.getInstance().showClickDialog();
        waitFor(() -> shownDialog() != null);
        assertEquals("新版本", ((TextView) shownDialog().findViewById(com.weltaria.game.R.id.update_title)).getText().toString());
    }

    @Test
    public void failedDownloadOnWifiRetriesOnce() throws Exception {
        wifi(true);
        // On wifi one failure is retried once: two requests, and the second leaves the file in
        // place.
        failApkRequests = 1;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> apk().isFile());
        assertEquals(2, apkRequests.get());
    }

    @Test
    public void secondFailureIsNotRetried() throws Exception {
        wifi(true);
        // Two failures on wifi give exactly two requests; the extra 300 ms confirm no third
        // attempt follows.
        failApkRequests = 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> apkRequests.get() == 2);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, apkRequests.get());
        assertFalse(apk().isFile());
    }

    @Test
    public void afterAFailedDownloadConfirmDownloadsAgain() throws Exception {
        // On mobile the first failure is not retried, so the test waits for one request and an
        // idle downloader.
        wifi(false);
        failApkRequests = 2;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> apkRequests.get() == 1 && !UpdateUtils.isDownloading(act));
        UpdateManager.getInstance().showClickDialog();
        waitFor(() -> shownDialog() != null);
        TextView confirm = shownDialog().findViewById(com.weltaria.game.R.id.update_confirm);
        confirm.performClick();
        // The button is disabled while the second download runs and is enabled again once it
        // fails, with its original label back.
        assertFalse(confirm.isEnabled());
        waitFor(() -> confirm.isEnabled());
        assertEquals("立即更新", confirm.getText().toString());
        assertEquals(2, apkRequests.get());

        // With a 300 ms pause, the button's label reaches the 50% step before the third request
        // finishes and writes the file.
        apkPauseMs = 300;
        confirm.performClick();
        waitFor(() -> confirm.getText().toString().equals("下载中 50%"));
        waitFor(() -> apk().isFile());
        assertEquals(3, apkRequests.get());
    }

    @Test
    public void aLauncherDestroyedBeforeTheFirstCheckChecksNothing() throws Exception {
        wifi(true);
        // The launcher is destroyed before its first check, and about 11 s of looper time and 1 s
        // of polling later no apk has been requested.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, apkRequests.get());
    }

    @Test
    public void aDownloadReleasedWithTheLauncherIsNotStartedAgain() throws Exception {
        wifi(true);
        // The 500 ms pause keeps the download in progress when the launcher is destroyed;
        // afterwards there is still one request and no file.
        apkPauseMs = 500;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> apkRequests.get() == 1);
        controller.pause().stop().destroy();
        Thread.sleep(800);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, apkRequests.get());
        assertFalse(apk().isFile());
    }
}
