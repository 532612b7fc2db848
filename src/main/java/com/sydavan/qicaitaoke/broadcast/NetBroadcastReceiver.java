package com.sydavan.qicaitaoke.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sydavan.qicaitaoke.utils.NetworkUtils;

/**
 * Hands every connectivity or Wi-Fi state broadcast on as NetworkUtils' state (1 wifi, 0 mobile,
 * -1 none).
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetEvent event;

    public void setEvent(NetEvent event) {
        this.event = event;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (event != null) {
            event.onNetChange(NetworkUtils.getNetWorkState(context));
        }
    }

    public interface NetEvent {
        void onNetChange(int netState);
    }
}
