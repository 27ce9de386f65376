/*
 * Stand-in for the offer-wall SDK's AppConnect (cn.waps, not served). Offers come from
 * cn/waps/offers.json. showOffers lists them in a plain dialog of its own, and tapping one (or
 * clickAd with its id) completes it as the ad network's server would report it: the backend's
 * offerCallback (wall waps, deviceId the id given to showOffers, else the device's ANDROID_ID)
 * credits its points.
 */
package cn.waps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.AdNetwork;

public class AppConnect {

    private static final String WALL = "waps";
    private final Context context;

    private AppConnect(Context context) {
        this.context = context;
    }

    public static AppConnect getInstance(Context context) {
        return new AppConnect(context.getApplicationContext());
    }

    /** The offers not yet done, with their icons; null when they can't be read. Blocks: call off the main thread. */
    public List<AdInfo> getAdInfoList() {
        return offers(true);
    }

    /** Shows the offers not yet done in a dialog; tapping one completes it for userId. */
    public void showOffers(final Context activity, String userId) {
        AdNetwork.state(context, WALL).edit().putString("userId", userId).apply();
        final List<AdInfo> ads = offers(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("应用推荐").setNegativeButton("关闭", null);
        if (ads == null || ads.isEmpty()) {
            builder.setMessage("暂无任务");
        } else {
            String[] items = new String[ads.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = ads.get(i).getAdName() + "  +" + ads.get(i).getAdPoints() + "金币";
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clickAd(activity, ads.get(which).getAdId());
                }
            });
        }
        builder.show();
    }

    /** Completes the offer with this id, once. */
    public void clickAd(Context activity, String adId) {
        List<AdInfo> ads = offers(false);
        for (int i = 0; ads != null && i < ads.size(); i++) {
            final AdInfo ad = ads.get(i);
            if (ad.getAdId().equals(adId)) {
                final SharedPreferences state = AdNetwork.state(context, WALL);
                String id = state.getString("userId", AdNetwork.androidId(context));
                AdNetwork.credit(context, WALL, adId, ad.getAdName(), ad.getAdPoints(), "deviceId", id, new AdNetwork.Done() {
                    @Override
                    public void answer(boolean ok) {
                        if (ok) {
                            state.edit().putBoolean(ad.getAdId(), true).apply();
                        }
                    }
                });
                return;
            }
        }
    }

    private List<AdInfo> offers(boolean icons) {
        try {
            JSONArray offers = AdNetwork.offers(context, "cn/waps/offers.json");
            SharedPreferences state = AdNetwork.state(context, WALL);
            List<AdInfo> list = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) {
                JSONObject o = offers.getJSONObject(i);
                if (!state.getBoolean(o.getString("id"), false)) {
                    list.add(new AdInfo(o, icons ? icon(o.getString("icon")) : null));
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    private static Bitmap icon(String url) {
        if (url.isEmpty()) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
