/*
 * Shared part of the offer-wall stand-ins (xcv.sde.ws.os, com.dlnetwork, cn.waps; ad SDKs served by
 * no registry): what an ad network's server does for them. It reads a wall's offers from its data
 * file beside the stand-in, keeps which offers the device has done, and reports a done offer to the
 * backend stand-in by POST {server_url}api/offerCallback off the main thread, answering on the main
 * thread.
 */
package standin;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class AdNetwork {

    /** Answer of credit: whether the backend took the offer. */
    public interface Done {
        void answer(boolean ok);
    }

    public static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The backend address: the app's server_url string resource. */
    public static String serverUrl(Context context) {
        return context.getString(context.getResources().getIdentifier("server_url", "string", context.getPackageName()));
    }

    public static String androidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The offers of a data file (a JSON array), "{server_url}" replaced by the backend address. */
    public static JSONArray offers(Context context, String path) throws Exception {
        InputStream in = AdNetwork.class.getClassLoader().getResourceAsStream(path);
        return new JSONArray(read(in).replace("{server_url}", serverUrl(context)));
    }

    /** Which offers of a wall are done on this device. */
    public static SharedPreferences state(Context context, String wall) {
        return context.getSharedPreferences("standin_" + wall, Context.MODE_PRIVATE);
    }

    /** Tells the backend the offer is done for the user named by idField (userId or deviceId). */
    public static void credit(Context context, final String wall, final String offerId, final String name,
                              final int points, final String idField, final String idValue, final Done done) {
        final String url = serverUrl(context) + "api/offerCallback";
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    String form = "wall=" + enc(wall) + "&offerId=" + enc(offerId) + "&name=" + enc(name)
                            + "&points=" + points + "&" + idField + "=" + enc(idValue);
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    ok = new JSONObject(read(conn.getInputStream())).optInt("code") == 200;
                    conn.disconnect();
                } catch (Exception e) {
                    Log.w("AdNetwork", "offerCallback failed", e);
                }
                final boolean answer = ok;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        done.answer(answer);
                    }
                });
            }
        }).start();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
