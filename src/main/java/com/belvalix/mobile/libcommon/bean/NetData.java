/*
 * Mutable snapshot of network addresses in which IPv4 and IPv6 values sit in parallel fields.
 * isIpv4 starts true, isEnable starts false, and every string starts null.
 */
package com.belvalix.mobile.libcommon.bean;

/**
 * A snapshot of the active network.
 */
public class NetData {
    public boolean isEnable;
    public boolean isIpv4 = true;
    public String mac;
    public String gateway;
    public String netmask;
    public String gatewayIpv6;
    public String netmaskIpv6;
    public String priDns;
    public String bakDns;
    public String priDnsIpv6;
    public String bakDnsIpv6;
    public String ipAddr;
    public String ipAddrIpv6;

    @Override
    public String toString() {
        // Lists all thirteen fields, the IPv4 group before the IPv6 group, and prints unset
        // strings as "null".
        return "NetData{isEnable=" + isEnable + ", isIpv4=" + isIpv4 + ", mac=" + mac
                + ", ipAddr=" + ipAddr + ", gateway=" + gateway + ", netmask=" + netmask
                + ", priDns=" + priDns + ", bakDns=" + bakDns
                + ", ipAddrIpv6=" + ipAddrIpv6 + ", gatewayIpv6=" + gatewayIpv6 + ", netmaskIpv6=" + netmaskIpv6
                + ", priDnsIpv6=" + priDnsIpv6 + ", bakDnsIpv6=" + bakDnsIpv6 + "}";
    }
}
