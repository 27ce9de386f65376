/*
 * Adds a WeChatAddFriendVO payload to BaseEntity as its data field, which is null until it is set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class WeChatAddFriendEntity extends BaseEntity{
    private WeChatAddFriendVO data;

    public WeChatAddFriendVO getData() {
        return data;
    }

    public void setData(WeChatAddFriendVO data) {
        this.data = data;
    }
}
