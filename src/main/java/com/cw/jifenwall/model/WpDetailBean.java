/*
 * Parcelable holder for an item's name, size text, info text, amount, bitmap and adId. It is
 * created through the six-argument constructor, or rebuilt from a Parcel by CREATOR through the
 * protected constructor. The Strings and the int travel with writeString and writeInt. The bitmap
 * goes through writeParcelable, which records its class so that readParcelable can rebuild it with
 * Bitmap's class loader. Apart from the parcel methods, only plain getters and setters touch the
 * fields.
 */
package com.cw.jifenwall.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class WpDetailBean implements Parcelable {
    private String name;
    private String size;
    private String info;
    private int amount;
    /**
     * The Bitmap travels inside the parcel through its own Parcelable implementation, not as a
     * reference, so the parcel grows with the image.
     */
    private Bitmap bitmap;
    private String adId;

    /**
     * Stores all six values as given, with no null or range checks; a null bitmap is allowed and
     * survives parcelling.
     */
    public WpDetailBean(String name, String size, String info, int amount, Bitmap bitmap, String adId) {
        this.name = name;
        this.size = size;
        this.info = info;
        this.amount = amount;
        this.bitmap = bitmap;
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Field order must match writeToParcel: name, size, info, amount, bitmap, adId. A null bitmap
     * written by writeParcelable is read back as null.
     */
    protected WpDetailBean(Parcel in) {
        name = in.readString();
        size = in.readString();
        info = in.readString();
        amount = in.readInt();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        adId = in.readString();
    }

    /**
     * Used by the Android runtime to rebuild a WpDetailBean from a Parcel and to create arrays of
     * it.
     */
    public static final Creator<WpDetailBean> CREATOR = new Creator<WpDetailBean>() {
        @Override
        public WpDetailBean createFromParcel(Parcel in) {
            return new WpDetailBean(in);
        }

        @Override
        public WpDetailBean[] newArray(int size) {
            return new WpDetailBean[size];
        }
    };

    /**
     * Returning 0 declares no file descriptors, even though the bitmap is written as a nested
     * Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is handed to writeParcelable so the bitmap is written under the same flags as this
     * object.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(size);
        parcel.writeString(info);
        parcel.writeInt(amount);
        parcel.writeParcelable(bitmap, flags);
        parcel.writeString(adId);

    }
}
