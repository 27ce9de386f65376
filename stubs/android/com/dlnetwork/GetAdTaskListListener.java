/* Stand-in for the offer-wall SDK's GetAdTaskListListener (com.dlnetwork, not served): answer of DevInit.getTaskAdList. */
package com.dlnetwork;

import java.util.List;

public interface GetAdTaskListListener {

    void getAdListSucceeded(List list);

    void getAdListFailed(String errorInfo);
}
