/* Stand-in for the offer-wall SDK's AppSummaryDataInterface (xcv.sde.ws.os.df, not served): answer of a list load. */
package xcv.sde.ws.os.df;

import android.content.Context;

public interface AppSummaryDataInterface {

    void onLoadAppSumDataSuccess(Context context, AppSummaryObjectList appSummaryObjectList);

    void onLoadAppSumDataFailed();

    void onLoadAppSumDataFailedWithErrorCode(int code);
}
