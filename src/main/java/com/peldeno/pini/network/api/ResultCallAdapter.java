/*
 * Plugs ResultCall into Retrofit: responseType reports the stored type for body conversion, and
 * adapt wraps each created call so its results arrive as CallResult.
 */
package com.peldeno.pini.network.api;

import java.lang.reflect.Type;

/**
 * A wrapping call adapter that adapts to [CallResult] objects.
 *
 */
public final class ResultCallAdapter implements retrofit2.CallAdapter<Type, retrofit2.Call<CallResult<? extends Type>>> {
  private final Type type;

  public ResultCallAdapter(Type type) {
    super();
    this.type = type;
  }

  @Override
  public Type responseType() {
    return this.type;
  }

  @Override
  public retrofit2.Call<CallResult<? extends Type>> adapt(retrofit2.Call<Type> call) {
    return new ResultCall<>(call);
  }
}
