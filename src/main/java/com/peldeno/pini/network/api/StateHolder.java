package com.peldeno.pini.network.api;

/**
 * The state starts null and loading starts false until they are set.
 */
public final class StateHolder {
  private boolean loading;
  private RequestState state;


  public final RequestState getState() {
    return this.state;
  }

  public final boolean isLoading() {
    return this.loading;
  }

  public final void setState(RequestState state) {
    this.state = state;
  }

  public final void setLoading(boolean loading) {
    this.loading = loading;
  }

}
