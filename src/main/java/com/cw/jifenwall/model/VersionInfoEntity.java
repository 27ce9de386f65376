/*
 * Wraps a VersionInfoVO as the data field of a BaseEntity; it is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class VersionInfoEntity extends BaseEntity {
    private VersionInfoVO data;

    public VersionInfoVO getData() {
        return data;
    }

    public void setData(VersionInfoVO data) {
        this.data = data;
    }
}
