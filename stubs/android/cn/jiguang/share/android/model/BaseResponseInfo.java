/* Stand-in for JShare's BaseResponseInfo: the data an AuthListener answer carries. */
package cn.jiguang.share.android.model;

public class BaseResponseInfo {
}
