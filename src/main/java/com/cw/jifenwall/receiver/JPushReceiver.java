/*
 * Routes broadcasts from the JPush client library by their action string. A registration broadcast
 * sends the new registration id to the server through ApiClient.visitorLogin. A received
 * notification whose extras JSON carries type "1" is passed on inside the app as
 * ACTION_TASK_SUCCESS. An opened notification starts MessageActivity or WallHomeActivity,
 * depending on its type and jump type. Message and connection broadcasts are matched but do
 * nothing, and both notification branches parse the same extras JSON into PushInfoVO with Gson.
 */
package com.cw.jifenwall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.e;
import com.cw.jifenwall.api.ApiClient;
import com.cw.jifenwall.activities.MessageActivity;
import com.cw.jifenwall.activities.WallHomeActivity;
import com.cw.jifenwall.model.PushInfoVO;
import com.cw.jifenwall.model.UserInfoEntity;
import com.cw.jifenwall.util.BroadcastSender;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenbetra.hlib.async.BaseOkHttpHelper;

import java.io.IOException;

import okhttp3.Call;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("cn.jpush.android.intent.REGISTRATION")) {//注册
            Bundle bundle = intent.getExtras();
            String registrationId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            e.a("hlib", " ACTION_REGISTRATION_ID  " + registrationId);
            // The registration id read above is the only device data sent. The start, failure and
            // JSON-error callbacks are empty, so a failed login is dropped here and is not retried
            // until the next registration broadcast.
            ApiClient.visitorLogin("registration", registrationId, new BaseOkHttpHelper.OnOkHttpRequestListener<UserInfoEntity>() {
                @Override
                public void onStartReq() {

                }
                @Override
                public void onSuccess(Call call, UserInfoEntity result) {
                    handleUserInfo(call,result);
                }
                public void handleUserInfo(Call call, UserInfoEntity result){}
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onJSONException(Call call, Exception e) {

                }
            });

        }else if (intent.getAction().equals("cn.jpush.android.intent.MESSAGE_RECEIVED")) {//接收消息

        }else if (intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_RECEIVED")) {//接收通知
            Bundle bundle = intent.getExtras();
            String pushText = bundle.getString("cn.jpush.android.ALERT");
            String pushExtras = bundle.getString("cn.jpush.android.EXTRA");

            e.a("hlib", " ACTION_NOTIFICATION_RECEIVED  " + pushText + " extras " + pushExtras);

            Gson gson = new Gson();
            // Gson returns null for a null extras string, and the check below then skips the whole
            // branch.
            PushInfoVO pushInfoVO = gson.fromJson(pushExtras, new TypeToken<PushInfoVO>(){}.getType());

            if (pushInfoVO != null) {

                // The notification type is compared as a string. "1" (task) triggers an app-wide
                // ACTION_TASK_SUCCESS broadcast. "2" (message) and "3" (system) are matched but do
                // nothing when the notification arrives.
                if (pushInfoVO.getNotificationType().equals("1")) {//任务
                    //通知广播
                    BroadcastSender.sendAction(context, "ACTION_TASK_SUCCESS");
                }else if (pushInfoVO.getNotificationType().equals("2")) {//消息

                }else if (pushInfoVO.getNotificationType().equals("3")) {//系统

                }
            }

        }else if (intent.getAction().equals("cn.jpush.android.intent.NOTIFICATION_OPENED")) {//打开通知
            Bundle bundle = intent.getExtras();
            String pushText = bundle.getString("cn.jpush.android.ALERT");
            String pushExtras = bundle.getString("cn.jpush.android.EXTRA");

            e.a("hlib", " ACTION_NOTIFICATION_OPENED  " + pushText + " extras " + pushExtras);

            Gson gson = new Gson();
            PushInfoVO pushInfoVO = gson.fromJson(pushExtras, new TypeToken<PushInfoVO>(){}.getType());
            if (pushInfoVO != null) {
                // A type "2" notification navigates only when its jump type is also "1", and a
                // type "1" notification always opens the home wall screen. Any other pair, such as
                // type "2" with jump type "0", leaves the app where it is.
                if (pushInfoVO.getNotificationType().equals("2") && pushInfoVO.getJumpType().equals("1")) {//消息
                    // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
                    // Activity. Starting an activity from a non-Activity context without this flag
                    // throws.
                    context.startActivity(new Intent(context, MessageActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }else if(pushInfoVO.getNotificationType().equals("1")){
                    context.startActivity(new Intent(context, WallHomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

        }else if (intent.getAction().equals("cn.jpush.android.intent.CONNECTION")) {//连接状态变化

        }
    }
}
