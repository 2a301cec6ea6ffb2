/*
 * Base for network monitoring. attach records the context and its ConnectivityManager, and intToIp
 * turns a prefix length into a dotted IPv4 netmask.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;

import app.base.ContextHolder;

public abstract class NetworkMonitorBase extends ContextHolder {
    public ConnectivityManager connectivityManager = null;
    public Context appContext = null;

    @Override
    public int attach(Context context) {
        super.attach(context);
        // A null context returns -1 and leaves connectivityManager and appContext null;
        // NetworkMonitor's constructor goes on only when this returns 0.
        if (context == null) {
            return -1;
        }
        connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        this.appContext = context;
        return 0;
    }

    // Converts a prefix length (e.g. 24) to a dotted netmask (e.g. 255.255.255.0)
    public String intToIp(int prefixLength) {
        // Subtraction binds tighter than the shift, so this is -1 << (32 - prefixLength), which
        // sets the top prefixLength bits.
        int mask = -1 << 32 - prefixLength;
        int[] octets = new int[4];
        for (int index = 0; index < 4; index++) {
            // Bytes are taken from the lowest byte up and stored from the end, so octets[0] is the
            // top byte; prefix 20 gives mask 0xFFFFF000 and the string 255.255.240.0.
            octets[3 - index] = mask >> index * 8 & 0xff;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(octets[0]);
        for (int index = 1; index < 4; index++) {
            builder.append(".");
            builder.append(octets[index]);
        }
        return builder.toString();
    }
}
