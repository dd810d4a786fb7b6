/*
 * Walks the app's main user journeys against the server AppTestBase starts: the two pages and
 * their refresh, opening a city's spots, a spot's details, saving a spot, the map, reporting a new
 * spot, hiding navigation while scrolling, and the up button. Each test moves on the way a user
 * would, building the next activity from the intent the last click recorded, so the extras passed
 * between screens are checked as well.
 */
package za.co.cysato.findfreewifiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import za.co.cysato.findfreewifiza.fragment.CitiesFragment;
import za.co.cysato.findfreewifiza.fragment.NearbyFragment;
import za.co.cysato.findfreewifiza.manager.DataCache;
import za.co.cysato.findfreewifiza.manager.DataManager;
import za.co.cysato.findfreewifiza.manager.LocationCache;

/** One test for each thing a user does with the app, each through MainActivity as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppTestBase {

    @Test
    public void startShowsBothPagesAndAnAddButtonThatOpensTheReport() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // page throws when a page is missing, so these two calls assert that both pages exist.
        page(main, NearbyFragment.class);
        page(main, CitiesFragment.class);
        // The title follows the current page; it reads Cities once the pager moves to page 1 in
        // the cities test.
        assertEquals("Nearby Locations", main.getSupportActionBar().getTitle());
        main.findViewById(R.id.add).performClick();
        // The click only records the intent; the test checks its target class.
        assertEquals(AddActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearbyListsTheSpotsNearAFixAndRefreshAsksForTheLocationAgain() throws Exception {
        MainActivity main = mainWithNearbySpots();
        ListView nearby = list(main, NearbyFragment.class);
        assertEquals("Bean Corner;Central Library;Harbour Grill;", names(nearby));
        // The same three spots are kept in DataCache, which was empty when the test began.
        assertEquals(3, DataCache.getInstance().getNearbyLocations().size());

        // Refresh cuts the list back to its header and waits for a new fix instead of reusing the
        // cached one.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertEquals(1, nearby.getCount());
        // Three minutes after the first fix, which is more than two minutes newer, so by
        // LocationUtil's time rule it wins even though it is far away.
        fix(main, -26.2, 28.04, System.currentTimeMillis() + 3 * 60 * 1000);
        // Three rows: the header and the two spots near the second fix.
        waitFor(() -> nearby.getCount() == 3);
        assertEquals("Station Hub;Park Cafe;", names(nearby));
        // A sign-in page in place of JSON leaves the shown list as it was.
        page(main, NearbyFragment.class).onResponseReceived(SIGN_IN_PAGE);
        assertEquals("Station Hub;Park Cafe;", names(nearby));
    }

    @Test
    public void citiesListTheDirectorysCitiesAndRefreshAsksAgain() throws Exception {
        MainActivity main = mainWithCities();
        ListView cities = list(main, CitiesFragment.class);
        assertEquals("Cape Town;Durban;Johannesburg;", names(cities));
        assertEquals(3, DataCache.getInstance().getCities().size());

        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("Cities", main.getSupportActionBar().getTitle());
        // A row with only a City key is enough for a new city to appear, and the five rows below
        // prove that refresh asked the directory again rather than using DataCache.
        directory.spots.add(Collections.singletonMap("City", "Pretoria"));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitFor(() -> cities.getCount() == 5);
        assertEquals("Cape Town;Durban;Johannesburg;Pretoria;", names(cities));
        // An unreadable reply again leaves the four cities shown.
        page(main, CitiesFragment.class).onResponseReceived(SIGN_IN_PAGE);
        assertEquals("Cape Town;Durban;Johannesburg;Pretoria;", names(cities));
    }

    @Test
    public void tappingACityListsItsSpots() throws Exception {
        MainActivity main = mainWithCities();
        ListView cities = list(main, CitiesFragment.class);
        // Position 1 is the first city under the header, Cape Town.
        cities.performItemClick(cities.getChildAt(1), 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        LocationsActivity locations = Robolectric.buildActivity(LocationsActivity.class, intent).setup().get();
        // The city's name travels in the intent and becomes the title.
        assertEquals("Cape Town", locations.getSupportActionBar().getTitle());
        ListView spots = (ListView) locations.findViewById(R.id.listView);
        waitFor(() -> spots.getCount() == 4);
        // This order is neither alphabetical nor the nearby page's order, which puts the nearest
        // spot first.
        assertEquals("Harbour Grill;Bean Corner;Central Library;", names(spots));
        // LocationsActivity is itself the listener for its request's reply.
        locations.onResponseReceived(SIGN_IN_PAGE);
        assertEquals("Harbour Grill;Bean Corner;Central Library;", names(spots));
    }

    @Test
    public void tappingASpotShowsItsDetails() throws Exception {
        LocationActivity spot = spotDetails();
        assertEquals("Coffee Shop", spot.getSupportActionBar().getTitle());
        // The screen puts label prefixes such as "Address : " and "Opens at " before the values it
        // takes from the intent the list click built.
        assertEquals("Bean Corner|Opens at 07:00|Address : 3 Long Street|City : Cape Town|Data Limit : 250mb"
                        + "|Time Limit : 30|Service Provider : CityWiFi",
                String.join("|", text(spot, R.id.name), text(spot, R.id.openingTime), text(spot, R.id.address),
                        text(spot, R.id.city), text(spot, R.id.connectionDataLimit), text(spot, R.id.timeDataLimit),
                        text(spot, R.id.serviceProvider)));
        // A Coffee Shop service picks the coffee icon and background; RulesTest covers the
        // restaurant and plain cases.
        assertEquals(R.drawable.coffee, imageOf(spot, R.id.type));
        assertEquals(R.drawable.coffee_back, imageOf(spot, R.id.back));
    }

    @Test
    public void theSavedIconTogglesTheSpotInTheLocalTable() throws Exception {
        LocationActivity spot = spotDetails();
        // A separate DataManager on the same context reads the local table the icon writes, so the
        // toggle is checked in storage and not only in the view.
        DataManager dataManager = new DataManager(spot);
        spot.findViewById(R.id.saved).performClick();
        // The spot is stored under its id "2", and as the only row.
        assertEquals("Bean Corner", dataManager.getLocationById("2").getName());
        assertEquals(1, dataManager.getAllLocations().size());
        assertEquals(R.drawable.ic_selected, imageOf(spot, R.id.saved));

        // A second tap deletes the row and turns the icon back.
        spot.findViewById(R.id.saved).performClick();
        assertNull(dataManager.getLocationById("2"));
        assertEquals(R.drawable.ic_deselected, imageOf(spot, R.id.saved));
    }

    @Test
    public void theMapShowsOneMarkerAtTheSpot() throws Exception {
        LocationActivity spot = spotDetails();
        // The map action starts MapActivity, and the intent it recorded builds the map screen.
        shadowOf(spot).clickMenuItem(R.id.action_map);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(spot).getNextStartedActivity()).setup().get();
        // Under test the map fragment's view is a TextView whose text lists the marker and the
        // camera.
        String shown = ((TextView) map.getSupportFragmentManager().getFragments().get(0).getView()).getText().toString();
        // The coordinates travel as floats, so the expected text widens the same float literals to
        // double to get the digits the app prints.
        assertEquals("Marker: Bean Corner, 3 Long Street at " + (double) -33.9221f + "," + (double) 18.4178f
                + "\nCamera: " + (double) -33.9221f + "," + (double) 18.4178f + " zoom 15.0", shown);
    }

    @Test
    public void aReportReachesTheDirectoryAndClosesTheScreen() throws Exception {
        // The position the "use current location" button copies into the form.
        LocationCache.getInstance().setLat("-33.93");
        LocationCache.getInstance().setLng("18.43");
        AddActivity add = reportForm("Square Kiosk", "4 Church Square", "Cape Town");
        add.findViewById(R.id.useCurrentLocation).performClick();
        shadowOf(add).clickMenuItem(R.id.action_add);
        // The screen finishes only after the directory answers success, so waiting on isFinishing
        // covers the whole round trip.
        waitFor(add::isFinishing);
        assertEquals("Thank you. We will post the location after review!", ShadowToast.getTextOfLatestToast());

        // The report becomes the seventh row, index 6 after the six loaded from spots.tsv, with ID
        // 7; blank form fields go as empty strings, and opening time and service default to
        // Unknown and None.
        assertEquals("{ID=7, Name=Square Kiosk, OpeningTime=Unknown, Address=4 Church Square, City=Cape Town, "
                + "CoLocatedService=None, ConnectionDataLimit=, ConnectionTimeLimit=, ServiceProvider=, Lat=-33.93, "
                + "Long=18.43, ReporterIdentifier=}", directory.spots.get(6).toString());
    }

    @Test
    public void scrollingDownHidesTheNavigationAndUpShowsIt() throws Exception {
        // a finger started the app, so its window is in touch mode and the list keeps no selection
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        MainActivity main = mainWithNearbySpots();
        ListView nearby = list(main, NearbyFragment.class);
        // Lets the list finish its first layout before it is scrolled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 80 pixels down in all, more than the buffer that RulesTest shows 50 pixels stays within,
        // so the navigation hides.
        nearby.scrollListBy(40);
        nearby.scrollListBy(40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(main.getSupportActionBar().isShowing());
        // isShown is false once the button is GONE.
        assertFalse(main.findViewById(R.id.add).isShown());

        // 40 pixels back up is enough to show the navigation again.
        nearby.scrollListBy(-40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.getSupportActionBar().isShowing());
        assertTrue(main.findViewById(R.id.add).isShown());
    }

    @Test
    public void upGoesBackFromEachScreen() {
        // Each screen is built without extras; the home item alone must finish it.
        for (Class<? extends Activity> screen : new Class[]{AddActivity.class, LocationActivity.class, LocationsActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf(activity).clickMenuItem(android.R.id.home);
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
