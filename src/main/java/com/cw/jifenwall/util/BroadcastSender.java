/*
 * Sends a global broadcast carrying only an action, with no extras and no target package.
 */
package com.cw.jifenwall.util;

import android.content.Context;
import android.content.Intent;

/**
 * 发送全局广播, 接收方用 registerReceiver 注册
 */
public class BroadcastSender {

    public static void sendAction(Context context, String action) {
        context.sendBroadcast(new Intent(action));
    }
}
