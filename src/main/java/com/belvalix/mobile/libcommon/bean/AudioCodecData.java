package com.belvalix.mobile.libcommon.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One audio codec of an account. The keys of intMap are the codec table's integer columns, so
 * every key is present from the start (value null = not set).
 */
public class AudioCodecData {
    public int id;
    public String name;
    public Map<String, Integer> intMap = new LinkedHashMap<String, Integer>();

    public AudioCodecData() {
        intMap.put("IsEnable", null);
        intMap.put("AccountId", null);
        intMap.put("CodecId", null);
        intMap.put("Priority", null);
        intMap.put("Payload", null);
    }
}
