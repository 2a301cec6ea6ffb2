/*
 * Mutable holder for a request's active flag, message and status code; the code starts at -1 until
 * setCode is called.
 */
package com.peldeno.pini.network.api;

public final class RequestState {
  private boolean active;
  private String message;
  private Integer code = -1;

  public final String getMessage() {
    return this.message;
  }

  public final void setCode(Integer code) {
    this.code = code;
  }

  public final void setMessage(String message) {
    this.message = message;
  }

  public final void setActive(boolean active) {
    this.active = active;
  }

}
