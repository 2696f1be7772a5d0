package com.evtabex.redhawk.common;

/**
 * Callback for work whose only outcome is a success flag.
 */
public interface RHCallback {
  /**
   * Signals that an operation completed successfully or unsuccessfully.
   */
  public void onCompleted(boolean success);
}
