/* Stand-in for the offer-wall SDK's EarnPointsOrderList (xcv.sde.ws.os, not served): the order of a done offer. */
package xcv.sde.ws.os;

public class EarnPointsOrderList {

    private final String orderId;
    private final String name;
    private final int points;

    public EarnPointsOrderList(String orderId, String name, int points) {
        this.orderId = orderId;
        this.name = name;
        this.points = points;
    }

    @Override
    public String toString() {
        return "EarnPointsOrderList{orderId=" + orderId + ", name=" + name + ", points=" + points + "}";
    }
}
