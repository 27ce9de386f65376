/*
 * Stand-in for the offer-wall SDK's AppExtraTaskObject (xcv.sde.ws.os.df, not served): an extra
 * task of an offer. Status 0 open, 2 done.
 */
package xcv.sde.ws.os.df;

import java.io.Serializable;

public class AppExtraTaskObject implements Serializable {

    private final String adText;
    private final int points;
    private final int status;

    AppExtraTaskObject(String adText, int points, int status) {
        this.adText = adText;
        this.points = points;
        this.status = status;
    }

    public String getAdText() {
        return adText;
    }

    public int getPoints() {
        return points;
    }

    public int getStatus() {
        return status;
    }
}
