package com.belvalix.mobile.libcommon.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A SIP account. The keys of stringMap are the account table's text columns, so every key is
 * present from the start (value null = not set).
 */
public class AccountData {
    public int accountId = 0;
    public boolean isLineEnabled = false;
    public boolean isOutboundProxy = false;
    public Map<String, String> stringMap = new LinkedHashMap<String, String>();

    public AccountData() {
        stringMap.put("UserName", null);
        stringMap.put("RegName", null);
        stringMap.put("DisplayName", null);
        stringMap.put("Password", null);
        stringMap.put("RegServerIP", null);
        stringMap.put("RegServerPort", null);
        stringMap.put("RegServerIP2", null);
        stringMap.put("RegServerPort2", null);
        stringMap.put("ProxyServerURL", null);
        stringMap.put("ProxyServerPort", null);
    }
}
