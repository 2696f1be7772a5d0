/*
 * Declares an empty class with no fields or methods.
 */
package com.evtabex.redhawk.flows.signup.adapters;

public class IntroPagerAdapter {
}
