/*
 * Wraps a GeneralGoodsEntity, a page of goods with its page info, as the data field of a
 * BaseEntity.
 */
package com.cw.jifenwall.model;

import com.zenbetra.hlib.async.BaseEntity;

public class GeneralEntity extends BaseEntity{
    private GeneralGoodsEntity data;

    public GeneralGoodsEntity getData() {
        return data;
    }

    public void setData(GeneralGoodsEntity data) {
        this.data = data;
    }
}
