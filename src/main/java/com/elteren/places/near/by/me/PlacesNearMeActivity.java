package com.elteren.places.near.by.me;

import android.support.v7.app.ActionBarActivity;

/**
 * Base activity of the app.
 */
public abstract class PlacesNearMeActivity extends ActionBarActivity {
	

	/**
	 * Sets the state of the refresh action button.
	 * @param refreshing
	 */
	public abstract void setRefreshActionButtonState(boolean refreshing);

}
