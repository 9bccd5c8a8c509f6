package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.android.LegacyPrefUtils;
import app.android.PrefUtils;
import app.config2.AppConfig;
import app.config2.SharedPrefs;
import app.crypto.AesCrypto;
import app.crypto.TinkCipher;
import app.format.DateFormats;
import app.text.WordFilter;
import app.update.RewardResponse;
import eltaRix.NetworkUtil;
import exceptions.DecodeException;
import network.http.HttpUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import publicsuffix.PublicSuffixList;
import serialization.NullValue;
import talvitia.TalviTiaClient;
import websocket.ProtocolConstants;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {
    private MockWebServer server;

    @After
    public void tearDown() throws IOException {
        if (server != null) server.shutdown();
    }

    private String startServer(MockResponse... responses) throws IOException {
        server = new MockWebServer();
        for (MockResponse response : responses) server.enqueue(response);
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return server.url("/api").toString();
    }

    // Both sync calls and both async calls reach the local server; a failed POST gives null.
    @Test
    public void httpUtilTalksToTheServer() throws Exception {
        String url = startServer(new MockResponse().setBody("got"), new MockResponse().setBody("posted"),
                new MockResponse().setResponseCode(500).setBody("boom"),
                new MockResponse().setBody("async-get"), new MockResponse().setBody("async-post"));
        assertEquals("got", HttpUtil.getText(url));
        assertEquals("posted", HttpUtil.postText(url, "{\"a\":1}"));
        assertNull(HttpUtil.postText(url, "x"));
        assertEquals("GET", server.takeRequest().getMethod());
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"a\":1}", post.getBody().readUtf8());
        server.takeRequest();

        assertEquals("async-get", await(cb -> HttpUtil.getAsync(url, cb)));
        assertEquals("async-post", await(cb -> HttpUtil.postAsync(url, cb)));
        server.takeRequest();
        RecordedRequest form = server.takeRequest();
        assertEquals("POST", form.getMethod());
        assertEquals(0, form.getBodySize());

        server.shutdown();
        server = null;
        assertNull(HttpUtil.getText(url));
    }

    private interface Caller {
        void call(Callback callback);
    }

    private static String await(Caller caller) throws InterruptedException {
        AtomicReference<String> body = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        caller.call(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.set(response.body().string());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return body.get();
    }

    // The hidden charset / transformation names are "", so AesCrypto ends in null either way;
    // the key URI is "" + the key name, without the keystore prefix, so Tink refuses it.
    @Test
    public void cryptoRunsAsFarAsItsHiddenNamesLetIt() {
        assertNull(AesCrypto.encrypt("secret", ""));
        assertNull(AesCrypto.encrypt("secret", "a key longer than sixteen"));
        assertNull(AesCrypto.decrypt("c2VjcmV0", "key"));
        assertThrows(IllegalArgumentException.class,
                () -> TinkCipher.getInstance(RuntimeEnvironment.getApplication()));
    }

    // Date formats from their hidden patterns, and a bad type throws as written.
    @Test
    public void dateFormatsAndWordFilter() {
        assertEquals("", ((java.text.SimpleDateFormat) DateFormats.getUSDateFormat(3)).toPattern());
        assertEquals(" ", ((java.text.SimpleDateFormat) DateFormats.getUSDateTimeFormat(0, 2)).toPattern());
        assertThrows(IllegalArgumentException.class, () -> DateFormats.getUSDateFormat(4));
        assertThrows(IllegalArgumentException.class, () -> DateFormats.getUSDateTimeFormat(1, -1));

        WordFilter filter = WordFilter.getInstance();
        assertFalse(filter.containsWord("bad"));
        assertTrue(filter.accepts("any", 10));
        assertFalse(filter.isDisabled());
        assertEquals("a b", WordFilter.stripNoise("a b"));
    }

    @Test
    public void preferenceHelpersRoundTrip() {
        Application app = RuntimeEnvironment.getApplication();
        PrefUtils.putAndCommitKey(app, "utils_p", 7);
        LegacyPrefUtils.putAndCommitKey(app, "utils_l", "legacy");
        SharedPrefs.putAndCommitKey(app, "utils_s", true);
        SharedPrefs.putAndCommitKey(app, "utils_f", 1.5f);
        assertEquals(7, PrefUtils.getByKey(app, "utils_p", 0));
        assertEquals("legacy", LegacyPrefUtils.getByKey(app, "utils_l", ""));
        assertTrue(SharedPrefs.getByKey(app, "utils_s", Boolean.FALSE));
        assertEquals(1.5f, SharedPrefs.getByKey(app, "utils_f", 0f), 0f);
        assertEquals(3L, SharedPrefs.getByKey(null, "utils_s", 3L));
    }

    // Device facts; hidden names make the service lookups and the digest fall through.
    @Test
    public void networkUtilDeviceFacts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", NetworkUtil.getAndroidId(app));
        assertEquals("robolectric", NetworkUtil.getModel());
        // the hidden root marker is "", which every build tag contains
        assertTrue(NetworkUtil.isRooted());
        // the window service name is "": no WindowManager comes back
        assertThrows(NullPointerException.class, () -> NetworkUtil.getScreenResolution(app));
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals("", NetworkUtil.getCertificateHash());
        // no digest algorithm by the name "": the bytes themselves come out in hex
        assertEquals("61ff", NetworkUtil.digestHex(new byte[]{0x61, (byte) 0xff}));

        // no Android id (its setting name is ""): no suffix is made; a stored one is kept
        HiddenKey.with(null, () -> assertEquals("", NetworkUtil.getIdSuffix()));
        HiddenKey.with("c", () -> assertEquals("c", NetworkUtil.getIdSuffix()));

        assertTrue(NetworkUtil.isValidHexSuffix(""));
        assertTrue(NetworkUtil.isValidHexSuffix("0f"));
        assertFalse(NetworkUtil.isValidHexSuffix("abc"));
        assertFalse(NetworkUtil.isValidHexSuffix("g"));
    }

    @Test
    public void publicSuffixList() {
        PublicSuffixList list = PublicSuffixList.getInstance();
        assertThrows(NullPointerException.class, () -> list.getEffectiveTldPlusOne(null));
        // the hidden resource name "" holds no rule list
        assertThrows(IllegalStateException.class, () -> list.getEffectiveTldPlusOne("www.example.com"));
        // a later lookup on another thread gets the same answer and does not wait for the failed load
        Future<String> later = Executors.newSingleThreadExecutor().submit(() -> list.getEffectiveTldPlusOne("example.com"));
        ExecutionException failed = assertThrows(ExecutionException.class, () -> later.get(5, TimeUnit.SECONDS));
        assertTrue(failed.getCause() instanceof IllegalStateException);
    }

    // The kind and the value type of a field sit under the same hidden key, so a field's type
    // is a kind name and never a primitive: it decodes as a nested table, here one without fields.
    @Test
    public void talviTiaDecodesAgainstASchema() throws Exception {
        JSONObject nested = new JSONObject("{\"\":{\"2\":\"lv\"},\"lv\":{\"\":\"OPTIONAL\"}}");
        JSONObject table = new JSONObject("{\"\":{\"1\":\"hp\"},\"hp\":{\"\":\"REQUIRED\"}}");
        table.getJSONObject("").put("REQUIRED", nested);
        TalviTiaClient client = new TalviTiaClient();
        client.configure(new JSONObject("{\"Player\":1}"), new JSONObject().put("Player", table));

        assertEquals("{\"hp\":{}}", client.decode("Player", new byte[]{0x08, 0x01, 0x10}));
        assertEquals("\u0008\u0001", client.readString("Player", "\u0008\u0001"));
        assertThrows(DecodeException.class, () -> client.decode("", new byte[]{1}));
        assertThrows(DecodeException.class, () -> client.readRaw("Unknown", "x"));
        assertThrows(JSONException.class, () -> client.decode("Unknown", new byte[]{0x08}));
    }

    // Every hidden key is "", so the user object replaces the client object under one key.
    @Test
    public void smallModels() throws Exception {
        assertEquals("{\"\":{}}", ProtocolConstants.buildClientInfo().toString());

        RewardResponse response = new RewardResponse();
        RewardResponse.Reward reward = response.new Reward();
        assertTrue(reward.isValid());
        reward.durationSeconds = (int) (System.currentTimeMillis() / 1000) + 3600;
        assertTrue(reward.isValid());
        reward.durationSeconds = 1;
        assertFalse(reward.isValid());

        RewardResponse.RewardState state = response.new RewardState();
        RewardResponse.RewardState data = response.new RewardState();
        data.rewards = Collections.singletonList(reward);
        data.offset = 5;
        data.hasMore = true;
        data.threshold = 2;
        state.merge(data, null);
        assertSame(data.rewards, state.rewards);
        assertEquals(5, state.offset);
        assertEquals(0f, state.scale, 0f);
        assertTrue(state.hasMore);
        assertEquals(2f, state.threshold, 0f);
        state.merge(response.new RewardState(), new JSONObject("{\"\":false}"));
        assertFalse(state.hasMore);
        assertEquals(5, state.offset);

        assertSame(NullValue.INSTANCE, NullValue.INSTANCE.deepCopy());
        assertEquals(NullValue.INSTANCE, new NullValue());
        assertEquals(NullValue.INSTANCE.hashCode(), new NullValue().hashCode());

        // the app's start set it
        assertSame(RuntimeEnvironment.getApplication(), AppConfig.getContext());
        AppConfig.setValues(Collections.singletonMap("k", "v"));
        AppConfig.setValues(null);
        assertEquals("v", AppConfig.getValues().get("k"));
        assertEquals("key", AppConfig.stripKeyword("key"));
    }
}
