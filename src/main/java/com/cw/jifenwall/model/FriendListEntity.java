/*
 * Adds a FriendListVO payload to BaseEntity as its data field, null until it is set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class FriendListEntity extends BaseEntity{
    private FriendListVO data;

    public FriendListVO getData() {
        return data;
    }

    public void setData(FriendListVO data) {
        this.data = data;
    }
}
