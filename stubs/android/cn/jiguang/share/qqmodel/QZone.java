/* Stand-in for JShare's QZone platform: its name for JShareInterface calls (QQ zone). */
package cn.jiguang.share.qqmodel;

public class QZone {

    public static final String Name = "QZone";
}
