package com.elteren.places.near.by.me.placetype;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.elteren.places.near.by.me.R;

/**
 * The settings screen: distance unit, travel mode, roads to avoid, sort order and search radius,
 * kept in the default SharedPreferences under the keys the rest of the app reads.
 */
public class PlaceTypeSettings extends PreferenceActivity {

    public static final int DEFAULT_SEARCH_RADIUS = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The search radius is read with getInt, so its list is not persisted as a string: the
        // chosen metre value is written as an int instead, and the list shows the stored int.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ListPreference searchRadius = (ListPreference) findPreference("searchRadius");
        searchRadius.setValue(String.valueOf(prefs.getInt("searchRadius", DEFAULT_SEARCH_RADIUS)));
        searchRadius.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                prefs.edit().putInt("searchRadius", Integer.parseInt((String) newValue)).commit();
                return true;
            }
        });
    }
}
