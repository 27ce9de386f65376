/*
 * Wraps a JobDetailVO as the data field of a BaseEntity, which is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class JobDetailEntity extends BaseEntity {
    private JobDetailVO data;

    public JobDetailVO getData() {
        return data;
    }

    public void setData(JobDetailVO data) {
        this.data = data;
    }
}
