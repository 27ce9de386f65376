/*
 * Flat holder of user profile strings. Each field has a plain getter and setter and stays null
 * until set.
 */
package com.cw.jifenwall.model;

/**
 * The signed-in user or the visitor the backend made for this device; an empty one stands for none.
 */
public class UserInfoVO {
    /**
     * A String id. Nothing here checks that it is set, so callers decide how to treat a null or
     * empty value.
     */
    private String userId;
    private String nickName;
    private String phone;// 手机号
    /**
     * Stored as given; it is not checked as a URL.
     */
    private String headPic;// 头像
    private String inviteCode;// 邀请码

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }
}
