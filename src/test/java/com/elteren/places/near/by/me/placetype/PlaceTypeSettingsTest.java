/*
 * Opens the PlaceTypeSettings screen under Robolectric and picks values as a user would: it taps
 * the setting's row and then an entry in its list dialog. It then checks what the screen shows and
 * what is stored in the default shared preferences. Each helper builds a fresh activity, so a
 * value shown after a choice was read back from storage.
 */
package com.elteren.places.near.by.me.placetype;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaceTypeSettingsTest {

    private static PlaceTypeSettings open() {
        return Robolectric.buildActivity(PlaceTypeSettings.class).setup().get();
    }

    private static String shown(String key) {
        return ((ListPreference) open().findPreference(key)).getValue();
    }

    /** Taps the setting on the screen, then the value in its list dialog. */
    private static void choose(String key, String value) {
        PlaceTypeSettings s = open();
        ListPreference p = (ListPreference) s.findPreference(key);
        ListView screen = s.getListView();
        for (int i = 0; i < screen.getAdapter().getCount(); i++) {
            // Matching by identity finds the row that holds this preference, and tapping that row
            // opens its list dialog.
            if (screen.getAdapter().getItem(i) == p) {
                screen.performItemClick(null, i, i);
            }
        }
        // Idles the main looper so the dialog is shown before its list is used.
        shadowOf(Looper.getMainLooper()).idle();
        int index = p.findIndexOfValue(value);
        ((AlertDialog) p.getDialog()).getListView().performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chosenSettingsAreStoredAsTheCodeReadsThem() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("30000", shown("searchRadius"));
        choose("searchRadius", "5000");
        // getInt would throw ClassCastException if the value had been stored as a String, which is
        // how a ListPreference normally persists it.
        assertEquals(5000, sp.getInt("searchRadius", 0));
        assertEquals("5000", shown("searchRadius"));

        assertEquals("mi", shown("distanceType"));
        choose("distanceType", "km");
        assertEquals("km", sp.getString("distanceType", null));
    }
}
