/*
 * Wraps a MessageVO as the data field of a BaseEntity; it is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class MessageEntity extends BaseEntity {
    private MessageVO data;

    public MessageVO getData() {
        return data;
    }

    public void setData(MessageVO data) {
        this.data = data;
    }


}
