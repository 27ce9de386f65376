/*
 * Runs the in-process BackendServer on the port taken from the app's server_url setting and gives
 * the screen tests their ways to reach it. It retries the bind while the port is busy, blocks the
 * port to imitate no network, and drives Robolectric's paused main looper until a condition holds.
 * It also logs a phone in through ApiClient and posts forms as another client would. start must
 * succeed before loginPhone or the server is used, and stop (or stall, which calls it) frees the
 * port for the next test.
 */
package com.cw.jifenwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.api.DefaultRequestListener;
import com.cw.jifenwall.model.UserInfoEntity;
import com.cw.jifenwall.model.UserInfoVO;
import com.cw.jifenwall.server.BackendServer;
import com.cw.jifenwall.util.UserInfoStore;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shared by the screen tests: the backend stand-in started in-process on the port of the app's
 * server_url setting, waiting for the app's answers on the paused main looper, and a phone login.
 * Use: {@code backend = TestBackend.start();} in @Before, {@code backend.stop();} in @After.
 */
public final class TestBackend {

    /**
     * Created with each TestBackend and started by start; tests also use it directly to switch its
     * behaviour or read back the codes and ids it recorded.
     */
    public final BackendServer server = new BackendServer();

    /** Starts it; while another checkout's tests hold the port, waits for it (up to 2 min). */
    public static TestBackend start() throws IOException, InterruptedException {
        TestBackend b = new TestBackend();
        // Only the port of the URL is used, so the app's requests, built from the same setting,
        // reach this server.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        // Up to 601 attempts with 200 ms sleeps between them: i reaches 600 after 600 sleeps, 120
        // s, and that BindException is rethrown. Any other IOException from start is not retried.
        for (int i = 0; ; i++) {
            try {
                b.server.start(port);
                return b;
            } catch (BindException e) {
                if (i == 600) throw e;
                Thread.sleep(200);
            }
        }
    }

    public void stop() {
        server.stop();
    }

    /** No network: stops the stand-in and holds its port with a socket that never answers; the app's requests wait until it is closed, then fail. */
    public ServerSocket stall() throws IOException {
        stop();
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        return new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Runs the main looper (its delayed posts too, clock kept near real time) until done holds; fails after 10 s. */
    public static void await(BooleanSupplier done) {
        // Each round advances the looper clock by 10 ms, running what was posted up to then, then
        // sleeps 10 ms of real time so background work can finish; 1000 rounds give 10 s of looper
        // time.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Logs this device in as the phone's user through ApiClient with the code the stand-in sent, and stores the user as LoginActivity does. */
    public UserInfoVO loginPhone(String phone) {
        // A one-slot array lets the anonymous listeners hand the answer out, since a captured
        // local must be effectively final.
        final Object[] answer = new Object[1];
        ApiClient.sendCode("t", phone, new DefaultRequestListener(null) {
            @Override
            public void onSuccess(Call call, Object entity) {
                answer[0] = entity;
            }
        });
        await(() -> answer[0] != null);
        // Cleared so the second wait does not return at once on the sendCode answer.
        answer[0] = null;
        // The code is read only after sendCode has answered, so the server already holds the code
        // sent to this phone.
        ApiClient.validCodeLogin("t", phone, server.lastSmsCode(phone), "", "", "", "", new DefaultRequestListener<UserInfoEntity>(null) {
            @Override
            public void onSuccess(Call call, UserInfoEntity entity) {
                answer[0] = entity;
            }
        });
        await(() -> answer[0] != null);
        UserInfoEntity user = (UserInfoEntity) answer[0];
        // The server's message is the assertion text, so a refused login shows its reason.
        assertEquals(user.getMessage(), 200, user.getCode());
        assertTrue(phone.equals(user.getData().getPhone()));
        // Saving the user makes later screens and requests run as this user.
        UserInfoStore.saveUserInfo(user.getData());
        return user.getData();
    }

    /** What another device or an ad network's server sends: a plain form POST, the answer as JSON. */
    public static JsonObject post(String device, String method, String... kv) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // kv holds alternating names and values; an odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < kv.length; i += 2) form.add(kv[i], kv[i + 1]);
        // The deviceId header decides which device the server sees, so a test can act as another
        // phone or, with an empty id, as an ad network; userId is always sent empty.
        Request request = new Request.Builder().url(ApiClient.serverUrl + "api/" + method)
                .header("deviceId", device).header("userId", "").post(form.build()).build();
        return new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), JsonObject.class);
    }
}
