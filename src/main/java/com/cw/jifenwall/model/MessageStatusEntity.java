/*
 * Adds a MessageStatusVO payload to BaseEntity as its data field, null until it is set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class MessageStatusEntity extends BaseEntity {
    private MessageStatusVO data;

    public MessageStatusVO getData() {
        return data;
    }

    public void setData(MessageStatusVO data) {
        this.data = data;
    }
}
