/* Stand-in for JShare's QQ platform: its name for JShareInterface calls (QQ friends). */
package cn.jiguang.share.qqmodel;

public class QQ {

    public static final String Name = "QQ";
}
