package sip.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.network.NetworkMonitor;

/**
 * On a connectivity change, takes a new network snapshot; NetworkMonitor then tells the SIP stack
 * (NETWORK_CHANGED) once the addresses are known.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkMonitor networkMonitor = NetworkMonitor.getInstance(context.getApplicationContext());
        if (networkMonitor != null) {
            networkMonitor.updateNetwork();
        }
    }
}
