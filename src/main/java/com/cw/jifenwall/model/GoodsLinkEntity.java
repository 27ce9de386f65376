/*
 * Wraps a GoodsLinkVO as the data field of a BaseEntity; it is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class GoodsLinkEntity extends BaseEntity{
    private GoodsLinkVO data;

    public GoodsLinkVO getData() {
        return data;
    }

    public void setData(GoodsLinkVO data) {
        this.data = data;
    }
}
