/*
 * Stand-in for the offer-wall SDK's PointsManager (xcv.sde.ws.os, not served): keeps the registered
 * PointsEarnNotify listeners and tells them, on the main thread, of each offer done.
 */
package xcv.sde.ws.os;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PointsManager {

    private static final List<PointsEarnNotify> listeners = new ArrayList<>();
    private final Context context;

    private PointsManager(Context context) {
        this.context = context;
    }

    public static PointsManager getInstance(Context context) {
        return new PointsManager(context.getApplicationContext());
    }

    public void registerPointsEarnNotify(PointsEarnNotify notify) {
        synchronized (listeners) {
            if (!listeners.contains(notify)) {
                listeners.add(notify);
            }
        }
    }

    public void unRegisterPointsEarnNotify(PointsEarnNotify notify) {
        synchronized (listeners) {
            listeners.remove(notify);
        }
    }

    /** Called by the stand-in's DiyOfferWallManager on the main thread once an offer is credited. */
    public void notifyPointsEarned(EarnPointsOrderList order) {
        List<PointsEarnNotify> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (PointsEarnNotify notify : copy) {
            notify.onPointEarn(context, order);
        }
    }
}
