/*
 * Covers the rules behind the user journeys: a report with a blank required field or a failing
 * answer, empty and unreadable replies, when the no-data view shows, how the spot screen picks its
 * text and images from extras, the local table of saved spots, the scroll buffer before the
 * navigation hides, and the map without a connection. Several tests pass a chosen body straight to
 * onResponseReceived to reach a branch without the server.
 */
package za.co.cysato.findfreewifiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import za.co.cysato.findfreewifiza.entities.LocationEntity;
import za.co.cysato.findfreewifiza.fragment.CitiesFragment;
import za.co.cysato.findfreewifiza.fragment.NearbyFragment;
import za.co.cysato.findfreewifiza.manager.DataManager;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTestBase {

    @Test
    public void aReportWithAnEmptyRequiredFieldPostsNothing() throws Exception {
        // Only the name is blank; one empty required field is enough to block the post.
        AddActivity add = reportForm("", "4 Church Square", "Cape Town");
        shadowOf(add).clickMenuItem(R.id.action_add);
        assertEquals("Please complete all the fields marked with a *", ShadowToast.getTextOfLatestToast());
        // The progress view stays hidden, so no request started.
        assertEquals(View.GONE, add.findViewById(R.id.progress).getVisibility());
        // Waits and idles so that a request, had one started, would have reached the server before
        // the count; six is the number of rows spots.tsv loads.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, directory.spots.size());
    }

    @Test
    public void aFailedReportKeepsTheFormAndSaysWhy() throws Exception {
        AddActivity add = reportForm("Square Kiosk", "4 Church Square", "Cape Town");
        // A JSON failure shows the server's reason after a fixed prefix, and the form stays open.
        add.onResponseReceived("{\"success\":false,\"reason\":\"Name is required\"}");
        assertEquals("Creation failed. Name is required", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // A body that isn't the expected JSON gets the generic try-again message.
        add.onResponseReceived(SIGN_IN_PAGE);
        assertEquals("Creation failed. Please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // With the server stopped, a real submit fails at the connection and shows the same
        // generic message once the progress view hides.
        server.stop(0);
        shadowOf(add).clickMenuItem(R.id.action_add);
        waitFor(() -> add.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals("Creation failed. Please try again later", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void anEmptyAnswerKeepsTheListAndNoDataShowsOnlyWhenNothingIsCached() throws Exception {
        MainActivity main = mainWithCities();
        CitiesFragment cities = page(main, CitiesFragment.class);
        ListView cityList = list(main, CitiesFragment.class);
        // An empty data array keeps the four rows already shown, and noData stays hidden because
        // cities are listed.
        cities.onResponseReceived("{\"data\":[]}");
        assertEquals(4, cityList.getCount());
        assertEquals(View.GONE, cities.getView().findViewById(R.id.noData).getVisibility());

        NearbyFragment nearby = page(main, NearbyFragment.class);
        // A fix at 0, 0 has no spots near it and nothing is cached for nearby, so the noData view
        // shows and the progress view hides.
        fix(main, 0, 0, System.currentTimeMillis());
        waitFor(() -> nearby.getView().findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, nearby.getView().findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void theSpotScreenHidesAnUnknownOpeningTimeAndPicksItsLookByService() {
        // An opening time of "unknown" leaves the field empty, without the "Opens at" prefix.
        Intent restaurant = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("openingTime", "unknown").putExtra("coLocatedService", "Restaurant");
        LocationActivity spot = Robolectric.buildActivity(LocationActivity.class, restaurant).setup().get();
        assertEquals("", text(spot, R.id.openingTime));
        // Restaurant picks the food icon with the restaurant background.
        assertEquals(R.drawable.food, imageOf(spot, R.id.type));
        assertEquals(R.drawable.restaurants_back, imageOf(spot, R.id.back));

        Intent plain = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("coLocatedService", "None");
        spot = Robolectric.buildActivity(LocationActivity.class, plain).setup().get();
        // The service None gets the Wi-Fi icon and background.
        assertEquals(R.drawable.wifi, imageOf(spot, R.id.type));
        assertEquals(R.drawable.wifi_back, imageOf(spot, R.id.back));
    }

    @Test
    public void savedSpotsAreLookedUpDeletedAndListedById() {
        DataManager dataManager = new DataManager(RuntimeEnvironment.getApplication());
        // The fourth constructor argument serves as the id, as the lookup by "1" shows.
        dataManager.insertLocation(new LocationEntity("Harbour Grill", "08:00", "12 Quay Street", "1", "Restaurant",
                "500", "60", "OpenNet", -33.9036f, 18.4209f, null, "Cape Town"));
        dataManager.insertLocation(new LocationEntity("Park Cafe", "07:30", "8 Park Road", "4", "Coffee Shop",
                "200", "45", "OpenNet", -26.2041f, 28.0473f, null, "Johannesburg"));

        LocationEntity stored = dataManager.getLocationById("1");
        assertEquals("Harbour Grill", stored.getName());
        assertEquals("Cape Town", stored.getCity());
        assertEquals("12 Quay Street", stored.getAddress());
        // Coordinates are stored as floats and come back exact, so the delta is 0.
        assertEquals(-33.9036f, stored.getLat(), 0);
        assertEquals(18.4209f, stored.getLng(), 0);

        // Delete returns true only when a row went; the second delete of the same id finds none
        // and returns false.
        assertTrue(dataManager.deleteLocation("1"));
        assertFalse(dataManager.deleteLocation("1"));
        assertNull(dataManager.getLocationById("1"));
        // Only the other saved spot is left.
        List<LocationEntity> all = dataManager.getAllLocations();
        assertEquals(1, all.size());
        assertEquals("Park Cafe", all.get(0).getName());
    }

    @Test
    public void scrollsWithinTheBufferLeaveTheNavigationShown() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = mainWithNearbySpots();
        ListView nearby = list(main, NearbyFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        // 20 and then six steps of 5 make 50 pixels down, within the buffer, so the navigation
        // stays shown; JobsTest shows that 80 hides it.
        nearby.scrollListBy(20);
        for (int i = 0; i < 6; i++) {
            nearby.scrollListBy(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportActionBar().isShowing());
        assertTrue(main.findViewById(R.id.add).isShown());
    }

    @Test
    public void theMapWithoutAConnectionOnlySaysSo() {
        // With no active network ConnectionUtil reports offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("name", "Bean Corner").putExtra("lat", -33.9221f).putExtra("lng", 18.4178f);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        assertEquals("Please check your internet connection and try again.", ShadowToast.getTextOfLatestToast());
        // The map fragment is still added, but its text is empty: no marker or camera was set.
        assertEquals("", ((TextView) map.getSupportFragmentManager().getFragments().get(0).getView()).getText().toString());
    }
}
