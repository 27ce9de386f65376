/*
 * Stand-in for the offer-wall SDK's DiyOfferWallManager (xcv.sde.ws.os.df, not served): lists the
 * offers of xcv/sde/ws/os/offers.json, and starting one completes its next open step, which the
 * ad network's server would report: the backend's offerCallback (wall youmi, the device's
 * Settings.Secure ANDROID_ID as deviceId) credits its points, then PointsManager's listeners hear
 * of it.
 */
package xcv.sde.ws.os.df;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import standin.AdNetwork;
import xcv.sde.ws.os.EarnPointsOrderList;
import xcv.sde.ws.os.PointsManager;

public class DiyOfferWallManager {

    private static final String WALL = "youmi";
    private final Context context;

    private DiyOfferWallManager(Context context) {
        this.context = context;
    }

    public static DiyOfferWallManager getInstance(Context context) {
        return new DiyOfferWallManager(context.getApplicationContext());
    }

    /** type 1: offers whose main task is open; type 6: offers with only extra tasks open. page counts from 1. */
    public void loadOfferWallAdList(int type, int page, int size, final AppSummaryDataInterface listener) {
        final AppSummaryObjectList list = new AppSummaryObjectList();
        try {
            JSONArray offers = AdNetwork.offers(context, "xcv/sde/ws/os/offers.json");
            SharedPreferences state = AdNetwork.state(context, WALL);
            int index = 0;
            for (int i = 0; i < offers.length() && list.size() < size; i++) {
                AppSummaryObject app = new AppSummaryObject(offers.getJSONObject(i), state.getInt(offers.getJSONObject(i).getString("id"), 0));
                int wanted = type == 6 ? 3 : 1;
                if (app.getAdTaskStatus() == wanted && index++ >= (page - 1) * size) {
                    list.add(app);
                }
            }
        } catch (Exception e) {
            AdNetwork.onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadAppSumDataFailed();
                }
            });
            return;
        }
        AdNetwork.onMain(new Runnable() {
            @Override
            public void run() {
                listener.onLoadAppSumDataSuccess(context, list);
            }
        });
    }

    /** Completes the offer's next open step: the main task, then each extra task. */
    public void openOrDownloadApp(Activity activity, final AppSummaryObject app) {
        final SharedPreferences state = AdNetwork.state(context, WALL);
        final int done = state.getInt(app.id, 0);
        if (done > app.getExtraTaskList().size()) {
            return;
        }
        final AppExtraTaskObject extra = done == 0 ? null : app.getExtraTaskList().get(done - 1);
        final String offerId = extra == null ? app.id : app.id + "-" + done;
        final String name = extra == null ? app.getAppName() : app.getAppName() + " " + extra.getAdText();
        final int points = extra == null ? app.getPoints() : extra.getPoints();
        AdNetwork.credit(context, WALL, offerId, name, points, "deviceId", AdNetwork.androidId(context), new AdNetwork.Done() {
            @Override
            public void answer(boolean ok) {
                if (ok) {
                    state.edit().putInt(app.id, done + 1).apply();
                    PointsManager.getInstance(context).notifyPointsEarned(new EarnPointsOrderList(offerId, name, points));
                }
            }
        });
    }
}
