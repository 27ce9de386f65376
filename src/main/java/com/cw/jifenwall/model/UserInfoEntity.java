/*
 * Adds a typed UserInfoVO payload to BaseEntity; callers must null-check getData() before use.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

/**
 * BaseEntity wrapper whose UserInfoVO payload sits in data, null until set.
 */
public class UserInfoEntity extends BaseEntity {
    private UserInfoVO data;

    public UserInfoVO getData() {
        return data;
    }

    public void setData(UserInfoVO data) {
        this.data = data;
    }
}
