package com.peldeno.pini.listeners;

/**
 * Provide Done and Cancel callbacks
 */
public interface ActionListener {
  /**
   * Neither callback carries data, so implementations must handle both separately.
   */
  void onDone();
  void onCancel();
}
