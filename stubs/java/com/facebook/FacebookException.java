/*
 * Stand-in for the Facebook SDK (com.facebook), which can't be built here (it needs the old
 * Android support library). Facebook sign-in and sharing are a service: not rebuilt.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
