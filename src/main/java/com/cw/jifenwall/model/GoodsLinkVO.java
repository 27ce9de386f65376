/*
 * Single-field holder for a goods link string, which is null until setShortLink is called.
 */
package com.cw.jifenwall.model;

/**
 * Where a goods item's page is; shortLink is loaded as is.
 */
public class GoodsLinkVO {
    private String shortLink;

    public String getShortLink() {
        return shortLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }
}
