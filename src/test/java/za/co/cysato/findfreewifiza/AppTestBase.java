/*
 * Shared setup for the app's tests. Before each test it clears DataCache's nearby and city lists,
 * starts DirectoryServer from stubs/directory/spots.tsv on a port the system picks and points the
 * service.url property at it; after each test it stops the server. Static helpers deliver location
 * fixes, find the pager's pages and lists, poll the main looper until background answers land, and
 * build the screens a user reaches.
 */
package za.co.cysato.findfreewifiza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import hotspotdirectory.DirectoryServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import za.co.cysato.findfreewifiza.entities.CityEntity;
import za.co.cysato.findfreewifiza.entities.LocationEntity;
import za.co.cysato.findfreewifiza.fragment.CitiesFragment;
import za.co.cysato.findfreewifiza.fragment.NearbyFragment;
import za.co.cysato.findfreewifiza.manager.DataCache;

/**
 * Starts the stand-in directory on a free port of this machine for each test, points service.url
 * at it, and empties the app's in-memory cache; helpers that act as the device and the user.
 */
public abstract class AppTestBase {
    /** What a Wi-Fi's sign-in page answers in place of the directory. */
    static final String SIGN_IN_PAGE = "<html><body>Sign in to use this Wi-Fi</body></html>";

    DirectoryServer directory;
    HttpServer server;

    @Before
    public void startDirectory() throws Exception {
        // DataCache lives for the whole process, so without this step a test would start from
        // lists a previous test cached.
        DataCache.getInstance().setNearbyLocations(null);
        DataCache.getInstance().setCities(null);
        directory = new DirectoryServer(Paths.get("stubs/directory/spots.tsv"));
        // Port 0 lets the system choose a free port, and the port actually used is read back from
        // the server's address.
        server = directory.start(0);
        // Set before any screen is built, so the app's first requests already reach this server.
        System.setProperty("service.url", "http://localhost:" + server.getAddress().getPort() + "/publicjson/");
    }

    @After
    public void stopDirectory() {
        server.stop(0);
    }

    /** Delivers a network location fix to the app, as the device would. */
    static void fix(Context context, double lat, double lng, long time) {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // The time matters because LocationUtil ranks fixes by time first, so a later fix needs a
        // later time to replace an earlier one.
        fix.setTime(time);
        // simulateLocation hands the fix to the listeners registered on the shadowed
        // LocationManager, the app's location code among them.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** The page of the given type that MainActivity's pager made. */
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        // Both pages are found after setup, because the pager's default offscreen limit of one
        // also creates the neighbouring page.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    static ListView list(MainActivity main, Class<? extends Fragment> type) {
        // Both pages use the id listView, so the fragment type decides which list is returned.
        return (ListView) page(main, type).getView().findViewById(R.id.listView);
    }

    /** The names a list shows below its header. */
    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // Starts at 1 because position 0 is the header row, so a count of 4 means three entries;
        // each name gets a trailing ';'.
        for (int i = 1; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            names.append(item instanceof CityEntity ? ((CityEntity) item).getName() : ((LocationEntity) item).getName()).append(';');
        }
        return names.toString();
    }

    /** Runs the main looper until the condition holds, as the answers arrive on background threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 1000 times at 10 ms, about ten seconds, and idles the main looper each round
        // so callbacks posted from background threads run.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is checked once more, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.call());
    }

    /** Starts the app, delivers a fix in Cape Town and waits for the three spots near it. */
    static MainActivity mainWithNearbySpots() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        fix(main, -33.92, 18.42, System.currentTimeMillis());
        ListView nearby = list(main, NearbyFragment.class);
        // Four rows: the header plus the three nearby spots.
        waitFor(() -> nearby.getCount() == 4);
        return main;
    }

    /** Starts the app and waits for the directory's three cities. */
    static MainActivity mainWithCities() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView cities = list(main, CitiesFragment.class);
        waitFor(() -> cities.getCount() == 4);
        return main;
    }

    /** Taps the nearest spot (Bean Corner, a coffee shop) and opens the screen that starts. */
    static LocationActivity spotDetails() throws Exception {
        MainActivity main = mainWithNearbySpots();
        ListView nearby = list(main, NearbyFragment.class);
        // Position 1 is the first spot under the header; the intent the click recorded then builds
        // LocationActivity with the same extras.
        nearby.performItemClick(nearby.getChildAt(1), 1, 0);
        return Robolectric.buildActivity(LocationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills only the name, address and city fields of a fresh AddActivity.
     */
    static AddActivity reportForm(String name, String address, String city) {
        AddActivity add = Robolectric.buildActivity(AddActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.name)).setText(name);
        ((TextView) add.findViewById(R.id.address)).setText(address);
        ((TextView) add.findViewById(R.id.city)).setText(city);
        return add;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int imageOf(Activity activity, int id) {
        // Returns the resource id the ImageView's drawable was created from, so tests can compare
        // it with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
