/* Stand-in for the offer-wall SDK's GetAdListListener (com.dlnetwork, not served): answer of DevInit.getList. */
package com.dlnetwork;

import java.util.List;

public interface GetAdListListener {

    void getAdListSucceeded(List list);

    void getAdListFailed(String errorInfo);
}
