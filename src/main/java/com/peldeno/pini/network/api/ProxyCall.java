/*
 * Base for Retrofit calls that wrap another call with a different result type. Request, cancel,
 * state and timeout forward to the wrapped delegate, while enqueue and clone go to subclass hooks.
 * execute always throws, so callers must enqueue.
 */
package com.peldeno.pini.network.api;

import java.io.IOException;

import okhttp3.Request;
import okio.Timeout;

import org.jetbrains.annotations.NotNull;

/**
 * Simple wrapper for Call objects initiated by a Retrofit proxy.
 *
 */
public abstract class ProxyCall<TIn, TOut> implements retrofit2.Call<TOut> {
  private final retrofit2.Call<TIn> delegate;

  public ProxyCall(retrofit2.Call<TIn> proxy) {
    super();
    this.delegate = proxy;
  }

  /**
   * Subclasses enqueue the delegate and report back through the given callback.
   */
  public abstract void enqueueImpl(retrofit2.Callback<TOut> callback);

  @Override
  public final void enqueue(retrofit2.Callback<TOut> callback) {
    this.enqueueImpl(callback);
  }

  @Override
  public Request request() {
    return this.delegate.request();
  }

  @Override
  public void cancel() {
    this.delegate.cancel();
  }

  protected final retrofit2.Call<TIn> getDelegate() {
    return this.delegate;
  }

  @Override
  public boolean isCanceled() {
    return this.delegate.isCanceled();
  }

  @Override
  public boolean isExecuted() {
    return this.delegate.isExecuted();
  }

  @Override
  public Timeout timeout() {
    return this.delegate.timeout();
  }

  /**
   * Calls are only enqueued; a synchronous run has no CallResult mapping here.
   */
  @Override
  public retrofit2.Response<TOut> execute() throws IOException {
    throw new UnsupportedOperationException("ProxyCall doesn't support execute");
  }

  /**
   * Called by clone; ResultCall answers with a new wrapper around a cloned delegate.
   */
  @NotNull
  public abstract retrofit2.Call<TOut> cloneImpl();

  @NotNull
  @Override
  public final retrofit2.Call<TOut> clone() {
    return this.cloneImpl();
  }
}
