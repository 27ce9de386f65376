/*
 * Wraps a SignedInfoVO as the data field of a BaseEntity, which is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class SignedInfoEntity extends BaseEntity{
    private SignedInfoVO data;

    public SignedInfoVO getData() {
        return data;
    }

    public void setData(SignedInfoVO data) {
        this.data = data;
    }
}
