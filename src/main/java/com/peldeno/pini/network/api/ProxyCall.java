package com.peldeno.pini.network.api;

import g.c0;

import org.jetbrains.annotations.NotNull;

/**
 * Simple wrapper for Call objects initiated by a Retrofit proxy.
 *
 */
public abstract class ProxyCall<TIn, TOut> implements retrofit2.d_2<TOut> {
  private final retrofit2.d_2<TIn> delegate;

  public ProxyCall(retrofit2.d_2<TIn> proxy) {
    super();
    this.delegate = proxy;
  }

  public abstract void enqueueImpl(retrofit2.f_2<TOut> callback);

  /**
   * This is final, so subclasses change enqueuing only through enqueueImpl.
   */
  @Override
  public final void G(retrofit2.f_2<TOut> callback) {
    this.enqueueImpl(callback);
  }

  /**
   * The request, cancel and the remaining query go straight to the wrapped delegate.
   */
  @Override
  public c0 a() {
    c0 request = this.delegate.a();
    return request;
  }

  @Override
  public void cancel() {
    this.delegate.cancel();
  }

  protected final retrofit2.d_2<TIn> getDelegate() {
    return this.delegate;
  }

  @Override
  public boolean f() {
    return this.delegate.f();
  }

  @NotNull
  public abstract retrofit2.d_2<TOut> cloneImpl();

  /**
   * This is final, so subclasses supply copies only through cloneImpl.
   */
  @NotNull
  @Override
  public final retrofit2.d_2<TOut> clone() {
    return this.cloneImpl();
  }
}
