/*
 * Wraps a JobInfoVO as the data field of a BaseEntity; it is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class JobInfoEntity extends BaseEntity {
    private JobInfoVO data;

    public JobInfoVO getData() {
        return data;
    }

    public void setData(JobInfoVO data) {
        this.data = data;
    }
}
