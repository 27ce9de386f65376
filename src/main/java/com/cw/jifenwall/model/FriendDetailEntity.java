/*
 * Carries a FriendDetailVO as the data field of a BaseEntity, null until it is set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class FriendDetailEntity extends BaseEntity{
    private FriendDetailVO data;

    public FriendDetailVO getData() {
        return data;
    }

    public void setData(FriendDetailVO data) {
        this.data = data;
    }
}
