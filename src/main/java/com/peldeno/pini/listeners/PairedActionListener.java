package com.peldeno.pini.listeners;

/**
 * Provide Success and Failure callbacks
 */
public interface PairedActionListener {
  /**
   * Receives the outcome of an action as either success or failure.
   */
  void onSuccess();
  void onFailure();
}
