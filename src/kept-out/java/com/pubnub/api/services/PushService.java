/*
 * Declares four Retrofit GET endpoints that change the push channel registration of one device
 * under a subscribe key. Two take an APNs2 device id under v2 and two take a push token under v1.
 * Everything besides the two path values goes in queryParams, and each call yields the response
 * array as a List<Object>.
 */
package com.pubnub.api.services;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface PushService {

    @GET("v2/push/sub-key/{subKey}/devices-apns2/{deviceApns2}")
    Call<List<Object>> modifyChannelsForDeviceApns2(@Path("subKey") String subkey, @Path("deviceApns2") String deviceId, @QueryMap Map<String, String> queryParams);

    /**
     * The remove variants differ from the modify variants only by the trailing /remove path
     * segment.
     */
    @GET("v2/push/sub-key/{subKey}/devices-apns2/{deviceApns2}/remove")
    Call<List<Object>> removeAllChannelsForDeviceApns2(@Path("subKey") String subkey, @Path("deviceApns2") String deviceId, @QueryMap Map<String, String> queryParams);

    @GET("v1/push/sub-key/{subKey}/devices/{pushToken}/remove")
    Call<List<Object>> removeAllChannelsForDevice(@Path("subKey") String subkey, @Path("pushToken") String pushToken, @QueryMap Map<String, String> queryParams);

    @GET("v1/push/sub-key/{subKey}/devices/{pushToken}")
    Call<List<Object>> modifyChannelsForDevice(@Path("subKey") String subkey, @Path("pushToken") String pushToken, @QueryMap Map<String, String> queryParams);

}
