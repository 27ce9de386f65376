/* Stand-in for JShare's AccessTokenInfo: the answer of an authorization. */
package cn.jiguang.share.android.model;

public class AccessTokenInfo extends BaseResponseInfo {

    private final String openid;
    private final long expiresIn;

    public AccessTokenInfo(String openid, long expiresIn) {
        this.openid = openid;
        this.expiresIn = expiresIn;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getOpenid() {
        return openid;
    }
}
