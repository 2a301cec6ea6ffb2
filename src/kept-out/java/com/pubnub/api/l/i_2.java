package com.pubnub.api.l;

import java.util.List;
import java.util.Map;

import retrofit2.z.s;
import retrofit2.z.u;

public interface i_2 {

    @retrofit2.z.f_2("v2/push/sub-key/{subKey}/devices-apns2/{deviceApns2}")
    retrofit2.d_2<List<Object>> d(@s("subKey") String subkey, @s("deviceApns2") String deviceId, @u Map<String, String> queryParams);

    @retrofit2.z.f_2("v2/push/sub-key/{subKey}/devices-apns2/{deviceApns2}/remove")
    retrofit2.d_2<List<Object>> a(@s("subKey") String subkey, @s("deviceApns2") String deviceId, @u Map<String, String> queryParams);

    @retrofit2.z.f_2("v1/push/sub-key/{subKey}/devices/{pushToken}/remove")
    retrofit2.d_2<List<Object>> b(@s("subKey") String subkey, @s("pushToken") String pushToken, @u Map<String, String> queryParams);

    @retrofit2.z.f_2("v1/push/sub-key/{subKey}/devices/{pushToken}")
    retrofit2.d_2<List<Object>> c(@s("subKey") String subkey, @s("pushToken") String pushToken, @u Map<String, String> queryParams);

}
