/*
 * Parcelable pair of an itemId and a title. It is built with the no-argument constructor and the
 * setters, or rebuilt from a Parcel by CREATOR. Both fields travel as Strings, itemId first, so a
 * null value set here is read back as null.
 */
package com.cw.jifenwall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntentJsonVO implements Parcelable {
    private String itemId;// 商品ID
    private String title;//标题

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves both fields null until setItemId and setTitle are called.
     */
    public IntentJsonVO() {  }

    /**
     * Must read itemId before title to match writeToParcel; swapping either order puts each value
     * in the other field.
     */
    protected IntentJsonVO(Parcel in) {
        itemId = in.readString();
        title = in.readString();
    }

    public static final Creator<IntentJsonVO> CREATOR = new Creator<IntentJsonVO>() {
        @Override
        public IntentJsonVO createFromParcel(Parcel in) {
            return new IntentJsonVO(in);
        }

        @Override
        public IntentJsonVO[] newArray(int size) {
            return new IntentJsonVO[size];
        }
    };

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(itemId);
        parcel.writeString(title);
    }
}
