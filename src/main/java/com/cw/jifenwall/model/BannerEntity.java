/*
 * Wraps a BannerVO as the data field of a BaseEntity; it is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class BannerEntity extends BaseEntity{
    private BannerVO data;

    public BannerVO getData() {
        return data;
    }

    public void setData(BannerVO data) {
        this.data = data;
    }
}
