/*
 * Wraps an EarnListVO as the data field of a BaseEntity; it is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class EarnListEntity extends BaseEntity{
    private EarnListVO data;

    public EarnListVO getData() {
        return data;
    }

    public void setData(EarnListVO data) {
        this.data = data;
    }
}
