/*
 * Robolectric tests that drive the ad.* layer directly, with no zone in between. The config tests
 * write JSON or a default placement into AdConfigHolder.config, set AdCache.configMap to null,
 * then read instances back through AdCache. The request tests post to a loopback HttpServer and
 * wait on a latch for the callback. The OAID test feeds an IdSupplier through OaidIdListener and
 * checks where the value is kept and when it is handed out. Before each test, launch starts an
 * activity and registers it with ContextProvider; the request tests also pass that activity to
 * start.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import ad.sdk.internal.core.storage.config.AdConfigHolder;
import ad.sdk.mediation.core.cache.AdCache;
import ad.sdk.mediation.core.model.entity.AdLoadResult;
import ad.task.OaidHolder;
import ad.task.OaidIdListener;

import com.bun.miitmdid.interfaces.IdSupplier;
import com.jd.ad.sdk.work.JadPlacementParams;
import com.sun.net.httpserver.HttpServer;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.privacy.PrivacyHelper;
import com.weltaria.game.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import solneren.jad_bo.solneren.solneren.jad_pc.ContextProvider;
import solneren.jad_bo.solneren.solneren.network.AdEventMessage;
import solneren.jad_bo.solneren.solneren.network.ByteArrayBody;
import solneren.jad_bo.solneren.solneren.network.PostRequestFactory;
import solneren.jad_bo.solneren.solneren.network.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The parts of the ad.* layer that run today: config cache, HTTP requests, logo, OAID. */
@RunWith(RobolectricTestRunner.class)
public class MediationLayerTest {
    private Activity act;

    @Before
    public void launch() throws Exception {
        // Start.launch returns the running activity; it is registered before any test body runs.
        act = Start.launch();
        ContextProvider.set(act);
    }

    /**
     * Builds placement params for the given id with a 320 by 50 size and fixed builder flags. The
     * type is set on the built object, so each caller chooses it.
     */
    private static JadPlacementParams placement(String id, int type) {
        JadPlacementParams params = new JadPlacementParams.hr().hr(id).hr(320f, 50f).hr(true).RfWRn(false).hr();
        params.setType(type);
        return params;
    }

    @Test
    public void configCacheTurnsPlacementsAndChildrenIntoInstances() {
        // Two platforms and one placement p1 with adType 5 on platform 1, which has a single child
        // on platform 2 with code c2 and no adType of its own.
        AdConfigHolder.config.put("Config", "{\"platforms\":[{\"platformId\":1,\"appId\":\"a1\",\"appKey\":\"k1\"},"
                + "{\"platformId\":2,\"appId\":\"a2\",\"appKey\":\"k2\"}],\"placements\":[{\"platformId\":1,\"adType\":5,"
                + "\"placementId\":\"p1\",\"status\":4,\"weight\":3,\"children\":[{\"platformId\":2,\"codeId\":\"c2\"}]}]}");
        // The cache is reset after the config write, so the next read builds on the JSON just
        // stored.
        AdCache.configMap = null;
        Map<String, AdLoadResult> instances = AdCache.getConfigsByAppId("p1");
        // The parent placement and its child each become one instance.
        assertEquals(2, instances.size());
        List<String> codes = new ArrayList<>();
        for (AdLoadResult r : instances.values()) {
            codes.add(r.getPlatformId() + ":" + r.getCodeId() + ":" + r.getAdType());
            // Every instance returned here is also reachable on its own through its key.
            assertEquals(r, AdCache.getConfig(r.getKey()));
        }
        // Map order is not relied on, so the codes are sorted before comparing. The child's entry
        // reads "2:c2:5": it takes adType 5 from its parent.
        Collections.sort(codes);
        assertEquals("[1:p1:5, 2:c2:5]", codes.toString());
        String parentKey = null;
        for (AdLoadResult r : instances.values()) {
            if ("p1".equals(r.getCodeId())) {
                parentKey = r.getKey();
            }
        }
        // p1 is stored with status 4, and its entry reports a load status of 2.
        assertEquals(2, AdCache.getLoadStatus(parentKey));
    }

    @Test
    public void withoutAStoredConfigThePlacementsDefaultEntryServes() {
        // With Config cleared and only AppId set, the placement saved by saveDefaultConfig is the
        // only source of entries.
        AdConfigHolder.config.put("Config", null);
        AdConfigHolder.config.put("AppId", "jd_app");
        AdCache.configMap = null;
        AdCache.saveDefaultConfig(placement("p9", 5));
        Map<String, AdLoadResult> instances = AdCache.getConfigsByAppId("p9");
        assertEquals(1, instances.size());
        AdLoadResult entry = instances.values().iterator().next();
        // The default entry carries status 7 and provider 1, and its load status is 1. This
        // contrasts with the configured entry above, which reports 2.
        assertEquals(7, entry.getStatus());
        assertEquals(1, entry.getProvider());
        assertEquals(1, AdCache.getLoadStatus(entry.getKey()));
    }

    @Test
    public void requestPostsItsBodyAndReadsTheAnswer() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back when the URL is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler replies with the request body prefixed by "got ", so a "hello" body answers
        // "got hello" with status 200.
        server.createContext("/echo", exchange -> {
            byte[] got = exchange.getRequestBody().readAllBytes();
            byte[] answer = ("got " + new String(got, "UTF-8")).getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // The one-element array lets the anonymous callback hand its result out. The latch
        // releases on either callback.
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        try {
            PostRequestFactory.create().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/echo")
                    .setBody(new ByteArrayBody("hello".getBytes("UTF-8"))).setConnectTimeout(5000).setReadTimeout(5000)
                    .setCallback(new Request.ResultCallback() {
                        @Override
                        public void onSuccess(AdEventMessage message) {
                            result[0] = message.getCode() + " " + message.getBody().getString();
                            done.countDown();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            result[0] = "error " + code;
                            done.countDown();
                        }
                    }).start(act);
            // The wait is bounded, so a request that never calls back fails the test instead of
            // hanging it.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally frees the port even when the wait or the request fails.
            server.stop(0);
        }
        // Only the onSuccess path can produce this string. The error path would give "error "
        // followed by the code.
        assertEquals("200 got hello", result[0]);
    }

    @Test
    public void requestWithoutAddressFailsAtOnce() {
        final int[] code = new int[1];
        // No URL is set on the builder.
        Request.newBuilder().setCallback(new Request.ResultCallback() {
            @Override
            public void onSuccess(AdEventMessage message) {
            }

            @Override
            public void onError(int c, String msg) {
                code[0] = c;
            }
        }).start(act);
        // This is read straight after start with no wait, so onError must have run before start
        // returned.
        assertEquals(20025, code[0]);
    }

    @Test
    public void oaidIsKeptAndGivenOnlyWithConsent() {
        // Set first, so the value written by OnSupport lands in this activity's "jadyunsdk"
        // preferences, which are checked below.
        OaidHolder.context = act;
        new OaidIdListener().OnSupport(true, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return true;
            }

            @Override
            public String getOAID() {
                return "oaid-123";
            }
        });
        assertEquals("oaid-123", OaidHolder.oaid);
        assertEquals("oaid-123", act.getSharedPreferences("jadyunsdk", Context.MODE_PRIVATE).getString("value", null));
        // The OAID is stored but not handed out until user-info collection is enabled on the next
        // line.
        assertNull(BaseActivityHelper.getOAID());
        PrivacyHelper.enableCollectUserInfo();
        assertEquals("oaid-123", BaseActivityHelper.getOAID());

        // An unsupported report with a null supplier leaves the kept value in place.
        new OaidIdListener().OnSupport(false, null);
        assertEquals("oaid-123", OaidHolder.oaid);
    }
}
