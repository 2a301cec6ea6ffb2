package com.peldeno.pini.network.api;

import java.io.IOException;

import retrofit2.s;

/**
 * A call instance that eventually wraps the result or error in a [CallResult] object.
 *
 */
public final class ResultCall<T> extends ProxyCall {
  public ResultCall(retrofit2.d_2 proxy) {
    super(proxy);
  }

  @Override
  public void enqueueImpl(retrofit2.f_2 callback) {
    getDelegate()
        .G(new ResultCall.ResultCallback(callback, this));
  }

  @Override
  public ResultCall<T> cloneImpl() {
    retrofit2.d_2<T> cloned = ((retrofit2.d_2<T>) getDelegate()).clone();
    return new ResultCall<>(cloned);
  }

  static final class ResultCallback implements retrofit2.f_2 {
    final retrofit2.f_2 callback;
    final ResultCall resultCall;

    ResultCallback(retrofit2.f_2 callback, ResultCall resultCall) {
      this.callback = callback;
      this.resultCall = resultCall;
    }

    @Override
    public void a(retrofit2.d_2 call, s response) {
      CallResult result;

      int code = response.b();
      // Only status 200 through 299 counts as success. Any other code becomes a Failure that
      // carries the code.
      if ((200 <= code ? 1 : 0) != 0 && code < 300) {
        Object body = response.a();
        result = new CallResult.Success<>(body);
      } else {
        result = (CallResult)(new CallResult.Failure(code, response.f()));
      }

      // Every outcome is delivered as a successful response wrapping the CallResult, so this
      // callback never reaches the caller's failure path.
      s wrapped = s.h(result);
      this.callback.a(resultCall, wrapped);
    }

    @Override
    public void b(retrofit2.d_2 call, Throwable t) {
      CallResult failure;
      // An IOException maps to Empty, and any other throwable becomes a Failure with no code and
      // no message.
      if (t instanceof IOException) {
        failure = (CallResult) CallResult.Empty.instance;
      } else {
        failure = new CallResult.Failure(null, null);
      }

      CallResult result = failure;
      s wrapped = s.h(result);
      this.callback.a(this.resultCall, wrapped);
    }
  }
}
