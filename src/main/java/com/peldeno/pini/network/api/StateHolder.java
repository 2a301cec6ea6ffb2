package com.peldeno.pini.network.api;

/**
 * The state starts null and cancelled starts false until they are set.
 */
public final class StateHolder {
  private boolean cancelled;
  private RequestState state;


  public final RequestState getState() {
    return this.state;
  }

  public final boolean isCancelled() {
    return this.cancelled;
  }

  public final void setState(RequestState state) {
    this.state = state;
  }

  public final void setCancelled(boolean cancelled) {
    this.cancelled = cancelled;
  }

}
