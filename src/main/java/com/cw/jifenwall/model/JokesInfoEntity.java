/*
 * Carries a JokesInfoVO as the data field of a BaseEntity, null until it is set.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class JokesInfoEntity extends BaseEntity {
    private JokesInfoVO data;

    public JokesInfoVO getData() {
        return data;
    }

    public void setData(JokesInfoVO data) {
        this.data = data;
    }
}
