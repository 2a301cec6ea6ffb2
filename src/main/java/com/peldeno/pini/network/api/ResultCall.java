/*
 * Turns every outcome of the delegate call into a successful Retrofit response whose body is a
 * CallResult. As a result, the caller's onResponse is the only callback it ever receives.
 */
package com.peldeno.pini.network.api;

import java.io.IOException;

import retrofit2.Response;

/**
 * A call instance that eventually wraps the result or error in a [CallResult] object.
 *
 */
public final class ResultCall<T> extends ProxyCall {
  public ResultCall(retrofit2.Call proxy) {
    super(proxy);
  }

  @Override
  public void enqueueImpl(retrofit2.Callback callback) {
    getDelegate()
        .enqueue(new ResultCall.ResultCallback(callback, this));
  }

  @Override
  public ResultCall<T> cloneImpl() {
    // Cloning the delegate gives a new, unexecuted call, which is placed in a new wrapper.
    retrofit2.Call<T> cloned = ((retrofit2.Call<T>) getDelegate()).clone();
    return new ResultCall<>(cloned);
  }

  static final class ResultCallback implements retrofit2.Callback {
    final retrofit2.Callback callback;
    final ResultCall resultCall;

    ResultCallback(retrofit2.Callback callback, ResultCall resultCall) {
      this.callback = callback;
      this.resultCall = resultCall;
    }

    @Override
    public void onResponse(retrofit2.Call call, Response response) {
      CallResult result;

      int code = response.code();
      // Any 2xx code, for example 204, becomes a Success holding the body as given, which may be
      // null. A code of 300 or more becomes a Failure with that code and the HTTP message.
      if (200 <= code && code < 300) {
        Object body = response.body();
        result = new CallResult.Success<>(body);
      } else {
        result = new CallResult.Failure(code, response.message());
      }

      Response wrapped = Response.success(result);
      this.callback.onResponse(resultCall, wrapped);
    }

    @Override
    public void onFailure(retrofit2.Call call, Throwable t) {
      CallResult failure;
      // I/O errors map to the shared Empty object; any other throwable becomes a Failure with no
      // code and no message.
      if (t instanceof IOException) {
        failure = CallResult.Empty.INSTANCE;
      } else {
        failure = new CallResult.Failure(null, null);
      }

      Response wrapped = Response.success(failure);
      this.callback.onResponse(this.resultCall, wrapped);
    }
  }
}
