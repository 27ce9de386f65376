/*
 * Wraps a PrivateWithdrawCashRecordVO as the data field of a BaseEntity; it is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class PrivateWithdrawCashRecordEntity extends BaseEntity{
    private PrivateWithdrawCashRecordVO data;

    public PrivateWithdrawCashRecordVO getData() {
        return data;
    }

    public void setData(PrivateWithdrawCashRecordVO data) {
        this.data = data;
    }
}
