package com.ixderia.slithersg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Tells the player when a connectivity change leaves HelloLua without a network.
 */
public class NetCheckReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (HelloLua.instance != null && !HelloLua.instance.isNetworkConnected(context)) {
            Toast.makeText(context, "网络连接已断开，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
