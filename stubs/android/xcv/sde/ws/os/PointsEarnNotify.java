/* Stand-in for the offer-wall SDK's PointsEarnNotify (xcv.sde.ws.os, not served): told of points earned. */
package xcv.sde.ws.os;

import android.content.Context;

public interface PointsEarnNotify {

    void onPointEarn(Context context, EarnPointsOrderList earnPointsOrderList);
}
