/*
 * Adds a CashProductVO payload to BaseEntity as its data field, null until it is set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class CashProductEntity extends BaseEntity{
    private CashProductVO data;

    public CashProductVO getData() {
        return data;
    }

    public void setData(CashProductVO data) {
        this.data = data;
    }
}
