/*
 * Parcelable record of one goods item, with 17 fields covering prices, coupon counts, pictures,
 * titles, the shop, the category and flags. Its only constructor reads from a Parcel, and CREATOR
 * uses it to rebuild instances. writeToParcel writes the same 17 fields in the same order, and
 * each field's Parcel type must match between the two methods. There is no describeContents
 * content beyond 0 and no check on any value.
 */
package com.cw.jifenwall.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodsVO implements Parcelable {
    private double couponStartFee;
    private String promid;
    private double commissionRate;
    private String miniPictUrl;
    private double afterCouponPrice;
    private String pictUrl;// 图片链接
    private String title;//标题
    private String platform;
    /**
     * couponTotalCount is a double while couponLeftCount is an int, so they travel as writeDouble
     * and writeInt. Changing a field's type in one parcel method but not the other corrupts every
     * field read after it.
     */
    private double couponTotalCount;
    private String itemId;// 商品ID
    private int couponLeftCount;// 优惠券剩余量
    private int couponAmount;
    private double zkPrice;
    private String shopTitle;//店铺名
    private int biz30day;
    private String category;// 类目
    private String qewscFlag;

    /**
     * Reads fields in exactly the order writeToParcel wrote them. For example, if a new String
     * were written after title but not read here, platform would receive that string. Every later
     * field would then shift by one, and couponTotalCount would read string bytes as a double.
     */
    protected GoodsVO(Parcel in) {
        couponStartFee = in.readDouble();
        promid = in.readString();
        commissionRate = in.readDouble();
        miniPictUrl = in.readString();
        afterCouponPrice = in.readDouble();
        pictUrl = in.readString();
        title = in.readString();
        platform = in.readString();
        couponTotalCount = in.readDouble();
        itemId = in.readString();
        couponLeftCount = in.readInt();
        couponAmount = in.readInt();
        zkPrice = in.readDouble();
        shopTitle = in.readString();
        biz30day = in.readInt();
        category = in.readString();
        qewscFlag = in.readString();
    }

    /**
     * Used by the Android runtime to rebuild GoodsVO from a Parcel and to size arrays of it.
     */
    public static final Creator<GoodsVO> CREATOR = new Creator<GoodsVO>() {
        @Override
        public GoodsVO createFromParcel(Parcel in) {
            return new GoodsVO(in);
        }

        @Override
        public GoodsVO[] newArray(int size) {
            return new GoodsVO[size];
        }
    };

    public double getCouponStartFee() {
        return couponStartFee;
    }

    public void setCouponStartFee(double couponStartFee) {
        this.couponStartFee = couponStartFee;
    }

    public String getPromid() {
        return promid;
    }

    public void setPromid(String promid) {
        this.promid = promid;
    }

    public double getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(double commissionRate) {
        this.commissionRate = commissionRate;
    }

    public String getMiniPictUrl() {
        return miniPictUrl;
    }

    public void setMiniPictUrl(String miniPictUrl) {
        this.miniPictUrl = miniPictUrl;
    }

    public double getAfterCouponPrice() {
        return afterCouponPrice;
    }

    public void setAfterCouponPrice(double afterCouponPrice) {
        this.afterCouponPrice = afterCouponPrice;
    }

    public String getPictUrl() {
        return pictUrl;
    }

    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public double getCouponTotalCount() {
        return couponTotalCount;
    }

    public void setCouponTotalCount(double couponTotalCount) {
        this.couponTotalCount = couponTotalCount;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getCouponLeftCount() {
        return couponLeftCount;
    }

    public void setCouponLeftCount(int couponLeftCount) {
        this.couponLeftCount = couponLeftCount;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public double getZkPrice() {
        return zkPrice;
    }

    public void setZkPrice(double zkPrice) {
        this.zkPrice = zkPrice;
    }

    public String getShopTitle() {
        return shopTitle;
    }

    public void setShopTitle(String shopTitle) {
        this.shopTitle = shopTitle;
    }

    public int getBiz30day() {
        return biz30day;
    }

    public void setBiz30day(int biz30day) {
        this.biz30day = biz30day;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQewscFlag() {
        return qewscFlag;
    }

    public void setQewscFlag(String qewscFlag) {
        this.qewscFlag = qewscFlag;
    }

    /**
     * Returning 0 reports that no file descriptors are among the written fields.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not passed to any field, since all 17 values are primitives or Strings written
     * directly.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(couponStartFee);
        parcel.writeString(promid);
        parcel.writeDouble(commissionRate);
        parcel.writeString(miniPictUrl);
        parcel.writeDouble(afterCouponPrice);
        parcel.writeString(pictUrl);
        parcel.writeString(title);
        parcel.writeString(platform);
        parcel.writeDouble(couponTotalCount);
        parcel.writeString(itemId);
        parcel.writeInt(couponLeftCount);
        parcel.writeInt(couponAmount);
        parcel.writeDouble(zkPrice);
        parcel.writeString(shopTitle);
        parcel.writeInt(biz30day);
        parcel.writeString(category);
        parcel.writeString(qewscFlag);
    }
}
