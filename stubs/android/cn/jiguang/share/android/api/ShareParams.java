/* Stand-in for JShare's ShareParams: what a share sends. */
package cn.jiguang.share.android.api;

public class ShareParams {

    private int shareType;
    private String imagePath;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
