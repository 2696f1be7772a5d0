/*
 * Stand-in for the Facebook SDK (com.facebook), which can't be built here: a finished sign-in
 * (none finishes here).
 */
package com.facebook.login;

public class LoginResult {
}
