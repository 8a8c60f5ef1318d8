/*
 * Broadcast receiver whose onReceive hands the receiving context to OpenVPNClientBase.startOnBoot;
 * the intent itself is not read.
 */
package net.alrolin.openvpn;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenVPNRebootReceiver extends BroadcastReceiver {

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {
        OpenVPNClientBase.startOnBoot(context);
    }
}
