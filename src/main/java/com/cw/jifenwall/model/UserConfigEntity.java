/*
 * Carries a UserConfigVO as the data field of a BaseEntity, null until it is set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class UserConfigEntity extends BaseEntity {
    private UserConfigVO data;

    public UserConfigVO getData() {
        return data;
    }

    public void setData(UserConfigVO data) {
        this.data = data;
    }
}
