/* Stand-in for the offer-wall SDK's AdInfo (cn.waps, not served): one offer, its icon fetched as a Bitmap. */
package cn.waps;

import android.graphics.Bitmap;

import org.json.JSONObject;

public class AdInfo {

    private final String adId;
    private final String adName;
    private final String adText;
    private final String description;
    private final String filesize;
    private final int adPoints;
    private final String action;
    private final Bitmap adIcon;

    AdInfo(JSONObject o, Bitmap icon) throws Exception {
        adId = o.getString("id");
        adName = o.getString("name");
        adText = o.getString("text");
        description = o.getString("description");
        filesize = o.getString("filesize");
        adPoints = o.getInt("points");
        action = o.getString("action");
        adIcon = icon;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdName() {
        return adName;
    }

    public String getAdText() {
        return adText;
    }

    public String getDescription() {
        return description;
    }

    /** Size in MB, without the unit. */
    public String getFilesize() {
        return filesize;
    }

    public int getAdPoints() {
        return adPoints;
    }

    public String getAction() {
        return action;
    }

    public Bitmap getAdIcon() {
        return adIcon;
    }
}
