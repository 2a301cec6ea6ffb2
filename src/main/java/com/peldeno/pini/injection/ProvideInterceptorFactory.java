package com.peldeno.pini.injection;

/**
 * Provides the value of NetworkModule.provideLoggingInterceptor and needs no other provider.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProvideInterceptorFactory implements e.a.d_2<g.j0.a> {
  private final NetworkModule module;

  public ProvideInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public g.j0.a get() {
    return provideInterceptor(module);
  }

  public static ProvideInterceptorFactory create(NetworkModule module) {
    return new ProvideInterceptorFactory(module);
  }

  // get() delegates here with the stored module.
  public static g.j0.a provideInterceptor(NetworkModule instance) {
    return e.a.h_2.e(instance.provideLoggingInterceptor());
  }
}
