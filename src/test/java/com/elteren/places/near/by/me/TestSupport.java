package com.elteren.places.near.by.me;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import webservice.WebServiceStandIn;

/**
 * Shared by the tests and the start example: the web-service stand-in with its sample data, the
 * device's location, the main looper that Volley delivers on, and a look at private state.
 */
public final class TestSupport {

    /** The point the sample data is laid out around. */
    public static final double LAT = 52.3731;
    public static final double LNG = 4.8926;

    private TestSupport() {
    }

    /** Starts the stand-in server on its sample data and points the apiUrl setting at it. */
    public static WebServiceStandIn startWebService() throws IOException {
        WebServiceStandIn server = WebServiceStandIn.start(new File("stubs/webservice/sample-places.json"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("apiUrl", server.url()).commit();
        return server;
    }

    /** Grants the location permissions and gives the device an enabled GPS with this last fix. */
    public static Location setDeviceLocation(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    /**
     * Runs the main looper, its clock moving on with the real one, until done says so, for at most
     * ten seconds; returns done's last word.
     */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        return true;
    }

    /** The value of a private field, for state that the app keeps to itself. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
