/*
 * Wraps a PersonPropertyVO as the data field of a BaseEntity, which is null until set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class PersonPropertyEntity extends BaseEntity {
    private PersonPropertyVO data;

    public PersonPropertyVO getData() {
        return data;
    }

    public void setData(PersonPropertyVO data) {
        this.data = data;
    }
}
