/*
 * Stand-in for the offer-wall SDK's AppSummaryObject (xcv.sde.ws.os.df, not served): one offer,
 * built from the data file and the steps the device has done (main task, then its extra tasks).
 * adTaskStatus: 1 main task open, 3 main task done and extra tasks open, 2 all done.
 */
package xcv.sde.ws.os.df;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class AppSummaryObject implements Serializable {

    final String id;
    private final String appName;
    private final String iconUrl;
    private final String appSize;
    private final int points;
    private final String taskSteps;
    private final int adTaskStatus;
    private final ArrayList<AppExtraTaskObject> extraTaskList = new ArrayList<>();

    AppSummaryObject(JSONObject o, int stepsDone) throws JSONException {
        id = o.getString("id");
        appName = o.getString("appName");
        iconUrl = o.optString("iconUrl");
        appSize = o.optString("appSize");
        points = o.getInt("points");
        taskSteps = o.optString("taskSteps");
        JSONArray extra = o.optJSONArray("extraTasks");
        for (int i = 0; extra != null && i < extra.length(); i++) {
            JSONObject e = extra.getJSONObject(i);
            extraTaskList.add(new AppExtraTaskObject(e.getString("adText"), e.getInt("points"), stepsDone > i + 1 ? 2 : 0));
        }
        adTaskStatus = stepsDone == 0 ? 1 : stepsDone > extraTaskList.size() ? 2 : 3;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppSize() {
        return appSize;
    }

    public int getPoints() {
        return points;
    }

    public String getTaskSteps() {
        return taskSteps;
    }

    public int getAdTaskStatus() {
        return adTaskStatus;
    }

    public ArrayList<AppExtraTaskObject> getExtraTaskList() {
        return extraTaskList;
    }
}
