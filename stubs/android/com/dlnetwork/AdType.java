/* Stand-in for the offer-wall SDK's AdType (com.dlnetwork, not served): which list an offer comes from. */
package com.dlnetwork;

public enum AdType {
    ADLIST, ADSIGNTASKLIST, ADTIMETASKLIST, ADINSTALLTASKLIST
}
