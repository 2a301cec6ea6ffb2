package com.belvalix.mobile.libcommon.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One video codec of an account. The keys of intMap are the codec table's integer columns, so
 * every key is present from the start (value null = not set).
 */
public class VideoCodecData {
    public String name;
    public Map<String, Integer> intMap = new LinkedHashMap<String, Integer>();

    public VideoCodecData() {
        intMap.put("IsEnable", null);
        intMap.put("AccountId", null);
        intMap.put("CodecId", null);
        intMap.put("Priority", null);
        intMap.put("Payload", null);
        intMap.put("ProfileLevel", null);
        intMap.put("PackageMode", null);
        intMap.put("MaxBR", null);
        intMap.put("Bandwidth", null);
    }
}
