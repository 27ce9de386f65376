/* Stand-in for the offer-wall SDK's AppSummaryObjectList (xcv.sde.ws.os.df, not served): one page of offers. */
package xcv.sde.ws.os.df;

import java.util.ArrayList;

public class AppSummaryObjectList extends ArrayList<AppSummaryObject> {
}
