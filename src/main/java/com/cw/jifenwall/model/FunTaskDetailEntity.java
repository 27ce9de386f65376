/*
 * Wraps a FunTaskDetailVO as the data field of a BaseEntity, which is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class FunTaskDetailEntity extends BaseEntity {
    private FunTaskDetailVO data;

    public FunTaskDetailVO getData() {
        return data;
    }

    public void setData(FunTaskDetailVO data) {
        this.data = data;
    }
}
