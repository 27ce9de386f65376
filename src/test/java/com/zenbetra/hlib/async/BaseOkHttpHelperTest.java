/*
 * Checks that BaseOkHttpHelper sends each outcome to the right listener callback, on the main
 * thread, using an in-process HttpServer on a free loopback port. The server echoes the method,
 * query, form body and userId header, returns non-JSON on /bad and status 500 on /err. request()
 * fires one call and pumps the main looper until two events arrive, so each expected list is
 * "start" followed by exactly one outcome. Stopping the server at the end turns the same call into
 * a connection failure.
 */
package com.zenbetra.hlib.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class BaseOkHttpHelperTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /** 答复: /ok 回显方法、表单与 userId 头; /bad 不是 JSON; /err 返回 500 */
    private String start() throws IOException {
        // Port 0 lets the system choose a free port, which start() builds into the base URL it
        // returns.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String path = ex.getRequestURI().getPath();
                String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                // The echoed message is method, raw query, form and userId header, joined by
                // spaces. A POST to /ok with form a=1 and header u9 has no query, so it gives POST
                // null a=1 u9.
                String body = path.equals("/bad") ? "<html>oops</html>"
                        : "{\"code\":200,\"message\":\"" + ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery()
                        + " " + form + " " + ex.getRequestHeaders().getFirst("userId") + "\"}";
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(path.equals("/err") ? 500 : 200, bytes.length);
                OutputStream out = ex.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** 发请求并在主线程上等回调, 返回回调顺序 */
    private List<String> request(boolean post, String url) throws InterruptedException {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        BaseOkHttpHelper.OnOkHttpRequestListener<BaseEntity> listener = new BaseOkHttpHelper.OnOkHttpRequestListener<BaseEntity>() {
            @Override
            public void onStartReq() {
                events.add("start");
            }

            @Override
            public void onSuccess(Call call, BaseEntity entity) {
                events.add(mainThread() + " success " + entity.getCode() + " " + entity.getMessage());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                events.add(mainThread() + " failure");
            }

            @Override
            public void onJSONException(Call call, Exception e) {
                events.add(mainThread() + " json");
            }
        };
        BaseOkHttpHelper helper = new BaseOkHttpHelper();
        if (post) {
            helper.post("t", url, Collections.singletonMap("userId", "u9"), Collections.singletonMap("a", "1"), BaseEntity.class, listener);
        } else {
            helper.get("t", url, null, Collections.singletonMap("q", "x y"), BaseEntity.class, listener);
        }
        // Polls up to 250 × 20 ms, about 5 s, idling the main looper each time because callbacks
        // are posted there. It stops once "start" and one outcome have arrived.
        for (int i = 0; i < 250 && events.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    private static String mainThread() {
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "worker";
    }

    @Test
    public void successFailureAndUnparsableBodyReachTheirCallbacksOnTheMainThread() throws Exception {
        String base = start();
        assertEquals("[start, main success 200 POST null a=1 u9]", request(true, base + "/ok").toString());
        // The GET sends "x y" as x%20y. With no form the field is empty, giving two spaces in a
        // row, and with no headers passed userId echoes as null.
        assertEquals("[start, main success 200 GET q=x%20y  null]", request(false, base + "/ok").toString());
        assertEquals("[start, main failure]", request(true, base + "/err").toString());
        assertEquals("[start, main json]", request(true, base + "/bad").toString());
        // Once the server is stopped and the field cleared, the next call cannot connect and must
        // reach onFailure.
        server.stop(0);
        server = null;
        assertEquals("[start, main failure]", request(false, base + "/ok").toString());
    }
}
