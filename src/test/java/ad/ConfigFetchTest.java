/*
 * Runs the config requester against a local HTTP server on a free loopback port. The server counts
 * requests and can fail the first few with status 500. Each test clears the stored config, the
 * cached placements and the retry count, then drives the main looper until the config arrives. One
 * test checks that the config is stored and serves placement p1; the other checks that a failed
 * fetch is retried after thirty seconds of looper time.
 */
package ad;

import android.os.Looper;
import android.util.Base64;

import ad.adapter.ConfigRequester;
import ad.adapter.Constants;
import ad.sdk.internal.core.storage.config.AdConfigHolder;
import ad.sdk.mediation.core.TaskDispatcher;
import ad.sdk.mediation.core.cache.AdCache;

import com.sun.net.httpserver.HttpServer;
import com.weltaria.game.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The placement config fetched from the config server (here on this machine), stored, and retried after a failure. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFetchTest {
    /**
     * The server's reply, one platform and one placement p1 for platform 1, which the handler
     * sends Base64-encoded without line breaks.
     */
    private static final String CONFIG = "{\"code\":0,\"msg\":\"ok\",\"rid\":\"r1\",\"data\":{\"platforms\":[{\"platformId\":1,"
            + "\"appId\":\"jd_app\"}],\"placements\":[{\"platformId\":1,\"adType\":5,\"placementId\":\"p1\",\"status\":4}]}}";
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * How many leading requests get status 500. It is volatile because the server thread reads
     * what the test thread sets.
     */
    private volatile int failing;

    @Before
    public void serve() throws Exception {
        ContextProvider.set(Start.launch());
        // Port 0 lets the system pick a free port, which is read back into Constants.initDataUrl
        // below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/initData", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // With failing set to 1, request 1 gets a 500 with no body (length -1), and request 2
            // onward gets the config.
            if (requests.incrementAndGet() <= failing) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
                return;
            }
            byte[] body = Base64.encode(CONFIG.getBytes("UTF-8"), Base64.NO_WRAP);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the requester at this server and clears the stored config, the placement cache
        // and the retry count, so each test starts from nothing.
        Constants.initDataUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/initData";
        AdConfigHolder.config.put("AppId", "jd_app");
        AdConfigHolder.config.put("Config", null);
        AdCache.configMap = null;
        TaskDispatcher.TaskState.Settings.retryCount.set(0);
        // The app's own start asked the placeholder server; its retry is dropped so that only this test's count.
        ConfigRequester.mainHandler.removeCallbacksAndMessages(null);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of running due main-looper tasks and sleeping 20 ms, about five seconds
        // in all; after that the condition must hold.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void configIsFetchedStoredAndServesThePlacement() throws Exception {
        ConfigRequester.startRequest("jd_app");
        waitFor(() -> AdConfigHolder.config.get("Config", String.class) != null);
        // The single placement p1 in CONFIG must give exactly one entry.
        assertEquals(1, AdCache.getConfigsByAppId("p1").size());
        assertTrue(AdConfigHolder.config.get("cat", Long.class) > 0);
    }

    @Test
    public void aFailedFetchIsTriedAgainThirtySecondsLater() throws Exception {
        failing = 1;
        ConfigRequester.startRequest("jd_app");
        waitFor(() -> TaskDispatcher.TaskState.Settings.retryCount.get() == 1);
        assertNull(AdConfigHolder.config.get("Config", String.class));
        // Advancing the looper clock by 30 seconds runs the retry posted after the failure. The
        // count of 2 shows one failed request and one successful request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> AdConfigHolder.config.get("Config", String.class) != null);
        assertEquals(2, requests.get());
    }
}
