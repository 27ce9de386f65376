/*
 * Adds an InviteInfoVO payload to BaseEntity as its data field, null until it is set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class InviteInfoEntity extends BaseEntity {
    private InviteInfoVO data;

    public InviteInfoVO getData() {
        return data;
    }

    public void setData(InviteInfoVO data) {
        this.data = data;
    }
}
