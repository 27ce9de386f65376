/*
 * Adds a PublicWithdrawCashRecordVO payload to BaseEntity as its data field, null until it is set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class PublicWithdrawCashRecordEntity extends BaseEntity{
    private PublicWithdrawCashRecordVO data;

    public PublicWithdrawCashRecordVO getData() {
        return data;
    }

    public void setData(PublicWithdrawCashRecordVO data) {
        this.data = data;
    }
}
