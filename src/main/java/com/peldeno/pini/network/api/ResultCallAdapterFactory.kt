package com.peldeno.pini.network.api

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * A Call Adapter Factory that can be passed to the Retrofit instance to adapt a network call to a CallResult
 */
class ResultCallAdapterFactory : CallAdapter.Factory() {
    /**
     * Returning null lets Retrofit try the next factory for any type other than
     * Call<CallResult<T>>.
     */
    override fun get(
        returnType: Type, annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java) return null

        val callType = getParameterUpperBound(0, returnType as ParameterizedType)
        if (getRawType(callType) != CallResult::class.java) return null

        // Extracts T, for example SimpleResponse from Call<CallResult<SimpleResponse>>, as the
        // type the body is converted to.
        val realType = getParameterUpperBound(0, callType as ParameterizedType)
        return ResultCallAdapter(realType)
    }
}
