/*
 * Reports whether some component is currently turned on.
 */
package com.qsl.faar.service.location.engine;

public interface Enablable {
    boolean isEnabled();
}
