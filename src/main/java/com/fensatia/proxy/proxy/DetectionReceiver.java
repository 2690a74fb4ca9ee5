/*
 * Turns a detection broadcast into a heartbeat report. Role, server, guild, channel and user
 * fields are copied from the intent's string extras into a form map and tagged with two fixed
 * keys. The map is posted asynchronously to UrlConstants.msgUrl, and the outcome is only logged.
 * Broadcasts with any other action are ignored.
 */
package com.fensatia.proxy.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fensatia.proxy.beans.ResponseBean;
import com.fensatia.proxy.callbacks.IConnectionListener;
import com.fensatia.proxy.utils.HttpUtil;
import com.fensatia.proxy.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class DetectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // 收到检测广播后上报心跳包
        if (ChannelProxy.GAMBLE_DETECTION_ACTION.equals(intent.getAction())) {

            LogUtil.e(LogUtil.TAG_COMMON, "onReceive");
            // Extras missing from the intent come back as null and are stored as null values,
            // which HashMap allows. Every value is read as a string, so an extra put under another
            // type also reads as null.
            Map<String, String> heartBeatMap = new HashMap<>();
            heartBeatMap.put("role_id", intent.getStringExtra("role_id"));
            heartBeatMap.put("role_name", intent.getStringExtra("role_name"));
            heartBeatMap.put("role_level", intent.getStringExtra("role_level"));
            heartBeatMap.put("server_id", intent.getStringExtra("server_id"));
            heartBeatMap.put("server_name", intent.getStringExtra("server_name"));
            heartBeatMap.put("vip_level", intent.getStringExtra("vip_level"));
            heartBeatMap.put("balance", intent.getStringExtra("balance"));
            heartBeatMap.put("guild_name", intent.getStringExtra("guild_name"));
            heartBeatMap.put("guild_id", intent.getStringExtra("guild_id"));
            heartBeatMap.put("fighting", intent.getStringExtra("fighting"));
            heartBeatMap.put("time_stamp", intent.getStringExtra("time_stamp"));

            // 渠道信息
            heartBeatMap.put("channelName", intent.getStringExtra("channelName"));
            heartBeatMap.put("channelId", intent.getStringExtra("channelId"));
            heartBeatMap.put("channelVersion", intent.getStringExtra("channelVersion"));

            heartBeatMap.put("userId", intent.getStringExtra("userId"));

            // These two fixed pairs are sent with every heartbeat, whatever the intent carries.
            heartBeatMap.put("ct", "log");
            heartBeatMap.put("ac", "heartbeat");

            HttpUtil.postAsync(context, UrlConstants.msgUrl, heartBeatMap, ResponseBean.class, new IConnectionListener() {
                @Override
                public <T extends ResponseBean> void onSuccess(T t) {
                    // Only a response code of 0 counts as success; any other code, or a transport
                    // failure, produces the same failure log.
                    if (t.getCode() == 0) {
                        LogUtil.i(LogUtil.TAG_COMMON, "心跳包上报成功!");
                    } else {
                        LogUtil.i(LogUtil.TAG_COMMON, "心跳包上报失败!");
                    }
                }

                @Override
                public void onFail(String errMsg) {
                    LogUtil.i(LogUtil.TAG_COMMON, "心跳包上报失败!");
                }
            });
        }
    }
}
