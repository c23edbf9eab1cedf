/*
 * Declares a callback contract with one no-argument method, refreshScreen, which implementers
 * supply.
 */
package com.elteren.places.near.by.me;

public interface OnPlaceRefreshListener {
	public abstract void refreshScreen(); 
}
