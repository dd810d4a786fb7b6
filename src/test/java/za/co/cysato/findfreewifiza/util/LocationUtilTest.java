/*
 * Checks how LocationUtil chooses between two fixes and what it reports when a worse one arrives.
 * fix builds a Location from a provider, time, accuracy and latitude at a fixed longitude of
 * 18.42, and times are offsets from NOW in MINUTE steps so each side of the two-minute rule is hit
 * exactly.
 */
package za.co.cysato.findfreewifiza.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.cysato.findfreewifiza.manager.LocationCache;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {
    static final long NOW = 1_800_000_000_000L;
    static final long MINUTE = 60_000;

    static Location fix(String provider, long time, float accuracy, double lat) {
        Location location = new Location(provider);
        location.setTime(time);
        location.setAccuracy(accuracy);
        location.setLatitude(lat);
        location.setLongitude(18.42);
        return location;
    }

    @Test
    public void aFixIsBetterByTimeFirstThenAccuracyThenProvider() {
        // Built without a listener, as only isBetterLocation is used here.
        LocationUtil util = new LocationUtil(RuntimeEnvironment.getApplication(), null, false);
        String network = LocationManager.NETWORK_PROVIDER;
        Location current = fix(network, NOW, 50, -33.92);
        // Any fix beats having none.
        assertTrue(util.isBetterLocation(current, null));
        // more than two minutes apart: time alone decides
        assertTrue(util.isBetterLocation(fix(network, NOW + 3 * MINUTE, 2000, -33.92), current));
        assertFalse(util.isBetterLocation(fix(network, NOW - 3 * MINUTE, 5, -33.92), current));
        // within two minutes: more accurate wins even when older
        assertTrue(util.isBetterLocation(fix(network, NOW - MINUTE, 20, -33.92), current));
        // newer but less accurate: only from the same provider and not over 200 m worse
        assertTrue(util.isBetterLocation(fix(network, NOW + MINUTE, 100, -33.92), current));
        // Same time and accuracy as the case above, but GPS against network, so the provider rule
        // rejects it.
        assertFalse(util.isBetterLocation(fix(LocationManager.GPS_PROVIDER, NOW + MINUTE, 100, -33.92), current));
        // 300 against 50 is 250 metres worse, over the 200 limit, while the 100 above was only 50
        // worse.
        assertFalse(util.isBetterLocation(fix(network, NOW + MINUTE, 300, -33.92), current));
    }

    @Test
    public void aWorseFixReportsTheOlderOneAgain() {
        final List<String[]> received = new ArrayList<>();
        // received::add collects each String[] the listener is given.
        LocationUtil util = new LocationUtil(RuntimeEnvironment.getApplication(), received::add, false);
        util.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER, NOW, 20, -33.92));
        // A minute older and far less accurate (500 against 20), so it loses; the listener still
        // fires, but with the first fix's coordinates.
        util.onLocationChanged(fix(LocationManager.NETWORK_PROVIDER, NOW - MINUTE, 500, -26.2));
        assertEquals(2, received.size());
        // Coordinates arrive as strings, latitude first, and LocationCache keeps the first fix
        // too.
        assertArrayEquals(new String[]{"-33.92", "18.42"}, received.get(1));
        assertEquals("-33.92", LocationCache.getInstance().getLat());
    }
}
