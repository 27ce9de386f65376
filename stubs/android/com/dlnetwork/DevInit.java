/*
 * Stand-in for the offer-wall SDK's DevInit (com.dlnetwork, not served). Offers come from
 * com/dlnetwork/offers.json: getList gives the apps not yet done, getTaskAdList the steps (depth
 * tasks, their worth in thousandths of a yuan) of apps done. download completes one as the ad network's server would report it: the
 * backend's offerCallback (wall dianle, the userId of setCurrentUserID, else the device's
 * ANDROID_ID as deviceId) credits its points, then the listener hears of it on the main thread.
 */
package com.dlnetwork;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.AdNetwork;

public class DevInit {

    private static final String WALL = "dianle";
    /** A depth row's number is its worth in thousandths of a yuan; the backend counts 100 points a yuan. */
    private static final int MILLI_YUAN_PER_POINT = 10;
    // kept on the device, as the SDK keeps it
    public static void setCurrentUserID(Context context, String id) {
        AdNetwork.state(context, WALL).edit().putString("userId", id == null ? "" : id).apply();
    }

    private static String userId(Context context) {
        return AdNetwork.state(context, WALL).getString("userId", "");
    }

    /** Apps not yet done, page counts from 1. */
    public static void getList(Context context, int page, int size, final GetAdListListener listener) {
        try {
            List<HashMap<String, Object>> rows = rows(context, false);
            int from = Math.min((page - 1) * size, rows.size());
            final List<HashMap<String, Object>> list = new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
            AdNetwork.onMain(new Runnable() {
                @Override
                public void run() {
                    listener.getAdListSucceeded(list);
                }
            });
        } catch (final Exception e) {
            AdNetwork.onMain(new Runnable() {
                @Override
                public void run() {
                    listener.getAdListFailed(String.valueOf(e));
                }
            });
        }
    }

    /** Open steps of the apps done, all at once. */
    public static void getTaskAdList(Context context, final GetAdTaskListListener listener) {
        try {
            final List<HashMap<String, Object>> list = rows(context, true);
            AdNetwork.onMain(new Runnable() {
                @Override
                public void run() {
                    listener.getAdListSucceeded(list);
                }
            });
        } catch (final Exception e) {
            AdNetwork.onMain(new Runnable() {
                @Override
                public void run() {
                    listener.getAdListFailed(String.valueOf(e));
                }
            });
        }
    }

    /** Completes an app (ADLIST: key is its name) or a depth task (key is its task_id). */
    public static void download(Context context, String key, AdType type, final OnAddPointsListener listener) {
        HashMap<String, Object> found = null;
        try {
            for (HashMap<String, Object> row : rows(context, type != AdType.ADLIST)) {
                if (key.equals(row.get(type == AdType.ADLIST ? "name" : "task_id"))) {
                    found = row;
                    break;
                }
            }
        } catch (Exception e) {
            found = null;
        }
        if (found == null) {
            AdNetwork.onMain(new Runnable() {
                @Override
                public void run() {
                    listener.addPointsFailed("任务不存在或已完成");
                }
            });
            return;
        }
        final String offerId = (String) (type == AdType.ADLIST ? found.get("id") : found.get("task_id"));
        final String name = type == AdType.ADLIST ? (String) found.get("name") : found.get("name") + " " + found.get("text");
        final int points = (Integer) found.get("number") / (type == AdType.ADLIST ? 1 : MILLI_YUAN_PER_POINT);
        final SharedPreferences state = AdNetwork.state(context, WALL);
        final String userId = userId(context);
        final String doneKey = userId + ":" + offerId;
        String idField = userId.isEmpty() ? "deviceId" : "userId";
        String idValue = userId.isEmpty() ? AdNetwork.androidId(context) : userId;
        AdNetwork.credit(context, WALL, offerId, name, points, idField, idValue, new AdNetwork.Done() {
            @Override
            public void answer(boolean ok) {
                if (ok) {
                    state.edit().putBoolean(doneKey, true).apply();
                    listener.addPointsSucceeded(offerId, name, points);
                } else {
                    listener.addPointsFailed("积分发放失败");
                }
            }
        });
    }

    /** Rows with the keys the app's adapters read: the open apps, or the open steps of done apps. */
    private static List<HashMap<String, Object>> rows(Context context, boolean depth) throws Exception {
        JSONArray offers = AdNetwork.offers(context, "com/dlnetwork/offers.json");
        SharedPreferences state = AdNetwork.state(context, WALL);
        String userId = userId(context);
        List<HashMap<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < offers.length(); i++) {
            JSONObject o = offers.getJSONObject(i);
            String id = o.getString("id");
            JSONArray tasks = o.getJSONArray("tasks");
            boolean done = state.getBoolean(userId + ":" + id, false);
            if (!depth && !done) {
                int total = o.getInt("number");
                for (int j = 0; j < tasks.length(); j++) {
                    total += tasks.getJSONObject(j).getInt("step_rmb");
                }
                HashMap<String, Object> row = row(o, o.getInt("number"), o.getString("text"));
                row.put("id", id);
                row.put("size", o.getString("size"));
                row.put("thumbnail", o.getString("icon"));
                row.put("tasks", tasks.toString());
                row.put("task_count", tasks.length());
                row.put("total_number", total);
                rows.add(row);
            }
            for (int j = 0; depth && done && j < tasks.length(); j++) {
                JSONObject t = tasks.getJSONObject(j);
                String taskId = id + "_" + (j + 1);
                if (!state.getBoolean(userId + ":" + taskId, false)) {
                    HashMap<String, Object> row = row(o, t.getInt("step_rmb") * MILLI_YUAN_PER_POINT, t.getString("name"));
                    row.put("task_id", taskId);
                    row.put("task_type", String.valueOf(t.getInt("type")));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    private static HashMap<String, Object> row(JSONObject o, int number, String text) throws Exception {
        HashMap<String, Object> row = new HashMap<>();
        row.put("icon", o.getString("icon"));
        row.put("name", o.getString("name"));
        row.put("number", number);
        row.put("text", text);
        return row;
    }
}
