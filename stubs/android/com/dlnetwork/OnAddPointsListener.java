/* Stand-in for the offer-wall SDK's OnAddPointsListener (com.dlnetwork, not served): answer of DevInit.download. */
package com.dlnetwork;

public interface OnAddPointsListener {

    void addPointsSucceeded(String taskId, String adName, int points);

    void addPointsFailed(String errorMsg);
}
