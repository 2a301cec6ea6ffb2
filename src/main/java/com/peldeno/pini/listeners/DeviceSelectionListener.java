package com.peldeno.pini.listeners;

import com.peldeno.pini.network.pojos.responses.userInfo.IntercomDevice;

/**
 * Interface to provide device selection callback
 */
public interface DeviceSelectionListener {
  /**
   * Receives the chosen intercom device; the signature does not rule out null.
   */
  void onDeviceSelected(IntercomDevice device);
}
