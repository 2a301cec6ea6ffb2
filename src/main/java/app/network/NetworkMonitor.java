/*
 * Tracks the device's network connection and caches its details in one NetData, read and written
 * under the inherited lock. updateNetwork reads the active network, the Wi-Fi MAC, the gateway,
 * the netmask and the DNS properties. It also starts a RefreshTask thread, which runs
 * refreshNetData to choose the local IPv4 and IPv6 addresses and then sends a network-changed
 * notice to the SIP model. The getters only read the cached NetData, so they return null or -1
 * until updateNetwork has created it.
 */
package app.network;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.phone.state.SipModelHolder;

import app.util.FileUtils;

import com.belvalix.mobile.libcommon.bean.NetData;

import app.log.AppLog;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc 监控网络状态；获取网络信息
 */
public class NetworkMonitor extends NetworkMonitorBase {

    public static NetworkMonitor instance = null;
    public NetworkInfo activeNetwork = null;
    public NetData netData = null;

    /**
     * Runs refreshNetData off the calling thread; any exception is printed and swallowed, so the
     * thread simply ends.
     */
    public class RefreshTask implements Runnable {

        @Override
        public void run() {
            try {
                refreshNetData(NetworkMonitor.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public NetworkMonitor(Context context) {
        // attach returns 0 only for a non-null context; otherwise no NetData is created and the
        // getters keep returning their empty values.
        if (0 == super.attach(context)) {
            updateNetwork();
        }
    }


    /**
     * A null context never creates the instance, so this returns null until some call passes a
     * context; contexts passed after that are ignored.
     */
    public static synchronized NetworkMonitor getInstance(Context context) {
        if (instance == null && null!=context) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    public String getGateway() {
        synchronized (lock) {
            if (null == netData) {
                return null;
            }
            return netData.gateway;
        }
    }

    public String getIpAddr() {
        synchronized (lock) {
            if (null == netData) {
                return null;
            }
            return netData.ipAddr;
        }
    }

    public String getIpAddrIpv6() {
        synchronized (lock) {
            if (null == netData) {
                return null;
            }
            return netData.ipAddrIpv6;
        }
    }

    public String getHostName() {
        return null;
    }

    public String getPriDns() {
        synchronized (lock) {
            if (null == netData) {
                return null;
            }
            return netData.priDns;
        }
    }

    public String getPriDnsIpv6() {
        synchronized (lock) {
            if (null == netData) {
                return null;
            }
            return netData.priDnsIpv6;
        }
    }

    public String getBakDns() {
        synchronized (lock) {
            if (null == netData) {
                return null;
            }
            return netData.bakDns;
        }
    }

    /**
     * 1 means IPv4 and 2 means IPv6, following isIpv4 as set by refreshNetData; -1 means no update
     * has run yet.
     */
    public int getIpVersion() {
        synchronized (lock) {
            if (null == netData) {
                return -1;
            }
            return netData.isIpv4 ? 1 : 2;
        }
    }

    /**
     * Reads the NetworkInfo cached by the last updateNetwork, so it does not see connection
     * changes until updateNetwork runs again.
     */
    public boolean isConnected() {
        synchronized (lock) {
            if (null == activeNetwork) {
                return false;
            }
            return activeNetwork.isConnected();
        }
    }

    /**
     * Returns 0 once a connected network has been read and parsed, and -1 when no connected
     * network exists; in that case only isEnable is written and every other field keeps its
     * earlier value.
     */
    public int updateNetwork() {
        int res = -1;
        do{
            synchronized (lock) {
                // Created once and then reused, so later updates write into the same object.
                if (null == netData) {
                    netData = new NetData();
                }
                activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (null == activeNetwork ||
                        !activeNetwork.isConnected()) {
                    netData.isEnable = false;
                    break;
                }
                netData.isEnable = true;

                //mac
                WifiManager wm = (WifiManager) this.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm.getConnectionInfo();
                netData.mac = wifiInfo.getMacAddress();

                {
                    // This one output is parsed below for both the gateway and the netmask.
                    String route = FileUtils.execCommand("ip route show");

                    // The thread runs alongside the rest of this method, so the IP fields and the
                    // SIP notice may be written before or after this method returns.
                    new Thread(new RefreshTask()).start();


                    // The gateway is the address after "default via". Only the first a.b.c.d/nn
                    // pair in the route output gives the netmask: a prefix such as /24 becomes
                    // 255.255.255.0. With no match, these fields keep their earlier values.
                    Matcher via = Pattern.compile("default via ((\\d{1,3}\\.){3}\\d{1,3})").matcher(route);
                    if (via.find()) {
                        netData.gateway = via.group(1);
                    }
                    Pattern pattern = Pattern.compile("(\\d{1,3}\\.){3}\\d{1,3}/\\d{1,2}");//注意引号里面是正则表达式 ,"\"进行转移
                    Matcher matcher = pattern.matcher(route);

                    if (matcher.find()) {
                        String[] addressAndPrefix = matcher.group(0).split("/");
                        netData.netmask = intToIp(Integer.parseInt(addressAndPrefix[1]));
                        netData.gatewayIpv6 = addressAndPrefix[0];
                        netData.netmaskIpv6 = intToIp(Integer.parseInt(addressAndPrefix[1]));
                    }
                    // Each DNS field holds the raw text that getprop prints for that property.
                    netData.priDns = FileUtils.execCommand("getprop net.dns1");
                    netData.bakDns = FileUtils.execCommand("getprop net.dns2");


                    netData.priDnsIpv6 = FileUtils.execCommand("getprop net.dns1");
                    netData.bakDnsIpv6 = FileUtils.execCommand("getprop net.dns2");


                    AppLog.d(netData.toString());
                    res = 0;
                }
            }
        }while(false);

        return res;
    }


    /**
     * netData must already exist, because it is dereferenced without a check; updateNetwork
     * creates it before starting the task. Both addresses are cleared first, so an address that
     * has gone away does not outlive a refresh.
     */
    public static void refreshNetData(NetworkMonitor networkMonitor) {
        InetAddress ipAddress;
        Enumeration<NetworkInterface> networkInterfaces = null;
        Enumeration<InetAddress> inetAddresses;
        boolean v4Got = false;
        int ipv6Got = 0;
        networkMonitor.netData.ipAddr = null;
        networkMonitor.netData.ipAddrIpv6 = null;

        try {
            // On a SocketException the enumeration stays null, no address is found, and ipAddr and
            // ipAddrIpv6 both remain null.
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }

        if(null!=networkInterfaces) {
            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                inetAddresses = networkInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    ipAddress = inetAddresses.nextElement();
                    if (!ipAddress.getHostName().contains("localhost")
                            && !ipAddress.getHostName().startsWith("f")
                            && !ipAddress.getHostName().startsWith(":")) {


                        // Only the first qualifying IPv4 address is kept. Later IPv4 addresses
                        // fail the Inet6Address test as well, so they are ignored.
                        if (ipAddress instanceof Inet4Address &&!v4Got) {
                            AppLog.d("ipv4 here!");
                            AppLog.d("ipv4 here!"+ipAddress.getHostAddress());
                            networkMonitor.netData.ipAddr = ipAddress.getHostAddress();
                            v4Got = true;
                        } else if (ipAddress instanceof Inet6Address) {
                            AppLog.d("ipv6 here!");
                            // ipv6Got never goes past 1, so the first qualifying IPv6 address is
                            // the one kept.
                            if(0==ipv6Got) {
                                networkMonitor.netData.ipAddrIpv6 = ipAddress.getHostAddress();
                                ipv6Got++;
                            }
                        }

                    }
                }


            }
        }
        // isIpv4 becomes false only when an IPv6 address exists and no IPv4 one does; with neither
        // address present it is true.
        if(FileUtils.isEmpty(networkMonitor.netData.ipAddr) && !FileUtils.isEmpty(networkMonitor.netData.ipAddrIpv6)) {
            networkMonitor.netData.isIpv4 = false;
        }else{
            networkMonitor.netData.isIpv4 = true;
        }

        // The notice is sent after every refresh, including one that found no address.
        SipModelHolder.getInstance(networkMonitor.appContext).sendNetworkChanged();

    }

}
