/*
 * Stand-in for JShare's Platform (share and WeChat sign-in SDK, served by no registry): the
 * platform an answer comes from, and the action codes its listeners receive.
 */
package cn.jiguang.share.android.api;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_REMOVE_AUTHORIZING = 7;
    public static final int ACTION_USER_INFO = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
