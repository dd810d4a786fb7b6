/*
 * Shows the details of one Wi-Fi location and lets the user save it locally or open it on a map.
 * launch packs each field of a LocationEntity into intent extras and starts this activity with a
 * shared-element transition on the view named "circleContainer". initialize reads the same keys
 * back, fills the text views, picks images and colours from the co-located service, and rebuilds a
 * LocationEntity for the save toggle. The name, address and coordinates are kept in fields so the
 * map action can pass them on to MapActivity.
 */
package za.co.cysato.findfreewifiza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import za.co.cysato.findfreewifiza.entities.CoLocation;
import za.co.cysato.findfreewifiza.entities.LocationEntity;
import za.co.cysato.findfreewifiza.manager.DataManager;
import za.co.cysato.findfreewifiza.util.StringUtil;
import za.co.cysato.findfreewifiza.widget.CircleWidget;

public class LocationActivity extends ActionBarActivity {
    /**
     * These are set in initialize from the extras and read by the map action; they stay null or
     * zero when the activity starts without extras.
     */
    private String name;
    private String address;
    private float lat;
    private float lng;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home){
            onBackPressed();
        }else if(id == R.id.action_map){
            Intent intent = new Intent(this,MapActivity.class);
            // MapActivity receives the address under the key "description", not "address".
            Bundle loc = new Bundle();
            loc.putString("name",name);
            loc.putString("description",address);
            loc.putFloat("lat",lat);
            loc.putFloat("lng",lng);
            intent.putExtras(loc);
            startActivity(intent);
        }

        // Every item is reported as handled, so none reaches the superclass.
        return true;
    }

    private void initialize(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        RelativeLayout container = (RelativeLayout)findViewById(R.id.circleContainer);
        // Matches the name used in launch and in LocationsActivity, so the shared circle animates
        // into this container.
        ViewCompat.setTransitionName(container, "circleContainer");

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            name = extras.getString("name");
            String openingTime = extras.getString("openingTime");
            address = extras.getString("address");
            String id = extras.getString("id");
            String coLocatedService = extras.getString("coLocatedService");
            String connectionDataLimit = extras.getString("connectionDataLimit");
            String connectionTimeLimit = extras.getString("connectionTimeLimit");
            String serviceProvider = extras.getString("serviceProvider");
            String reporterIdentifier = extras.getString("reporterIdentifier");
            String city = extras.getString("city");
            // These are read with getFloat, so launch must store them as floats for the values to
            // arrive rather than defaulting to zero.
            lat = extras.getFloat("lat");
            lng = extras.getFloat("lng");
            // The title shows the co-located service rather than the location name, which goes in
            // the body text.
            actionBar.setTitle(coLocatedService);
            setImage(coLocatedService);
            final LocationEntity location = new LocationEntity(name,openingTime,address,id,
                    coLocatedService,connectionDataLimit,connectionTimeLimit,serviceProvider,lat,lng,
                    reporterIdentifier,city);
            setupSaveListener(location);

            // Opening time is shown only when present and not "Unknown" in any letter case; each
            // view below keeps its layout text when its value is absent.
            if(!(StringUtil.isNull(openingTime) || "Unknown".equalsIgnoreCase(openingTime))){
                ((TextView) findViewById(R.id.openingTime)).setText("Opens at "+openingTime);
            }

            if (!StringUtil.isNull(name)) {
                ((TextView) findViewById(R.id.name)).setText(name);
            }
            if (!StringUtil.isNull(address)) {
                ((TextView) findViewById(R.id.address)).setText("Address : " + address);
            }
            if (!StringUtil.isNull(city)) {
                ((TextView) findViewById(R.id.city)).setText("City : " + city);
            }
            // The data limit gets an "mb" suffix, so a value of 500 reads "Data Limit : 500mb".
            if (!StringUtil.isNull(connectionDataLimit)) {
                ((TextView) findViewById(R.id.connectionDataLimit)).setText("Data Limit : " + connectionDataLimit
                        + "mb");
            }
            if (!StringUtil.isNull(connectionTimeLimit)) {
                ((TextView) findViewById(R.id.timeDataLimit)).setText("Time Limit : " + connectionTimeLimit);
            }
            if (!StringUtil.isNull(serviceProvider)) {
                ((TextView) findViewById(R.id.serviceProvider)).setText("Service Provider : " + serviceProvider);
            }

        }
    }
    private void setImage(String coLocatedService){
        CircleWidget circle = (CircleWidget)findViewById(R.id.circle);
        ImageView imageView = (ImageView)findViewById(R.id.type);
        ImageView back = (ImageView)findViewById(R.id.back);
        // Matches the service against the names of CoLocation.RESTAURANT and COFFEE_SHOP; any
        // other value falls to the Wi-Fi icon, purple circle and Wi-Fi background.
        if(CoLocation.RESTAURANT.getName().equals(coLocatedService)){
            imageView.setImageResource(R.drawable.food);
            circle.setColor(getResources().getColor(R.color.cyan_500));
            back.setImageResource(R.drawable.restaurants_back);
        }else if(CoLocation.COFFEE_SHOP.getName().equals(coLocatedService)){
            imageView.setImageResource(R.drawable.coffee);
            circle.setColor(getResources().getColor(R.color.teal_500));
            back.setImageResource(R.drawable.coffee_back);
        }else{
            imageView.setImageResource(R.drawable.wifi);
            circle.setColor(getResources().getColor(R.color.deep_purple_500));
            back.setImageResource(R.drawable.wifi_back);
        }
    }
    private void setupSaveListener(final LocationEntity location){
        // The icon starts as selected only when the database already holds a location with this
        // id; otherwise it keeps its layout image.
        final DataManager dataManager = new DataManager(this);
        final LocationEntity locationEntity = dataManager.getLocationById(location.getId());
        final ImageView saved = (ImageView)findViewById(R.id.saved);
        if(locationEntity != null){
            saved.setImageResource(R.drawable.ic_selected);
        }
        saved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // look up the stored state on every click so the toggle follows earlier clicks
                LocationEntity current = dataManager.getLocationById(location.getId());
                if(current == null){
                    // Stores the full entity built from the extras, and the next click deletes it
                    // again by its id, so each tap flips between saved and not saved.
                    dataManager.insertLocation(location);
                    saved.setImageResource(R.drawable.ic_selected);
                }else{
                    dataManager.deleteLocation(current.getId());
                    saved.setImageResource(R.drawable.ic_deselected);
                }
            }
        });
    }
    public static void launch(Activity activity,View view, LocationEntity location) {
        // The view passed in becomes the shared element under "circleContainer", which initialize
        // also assigns to this screen's container.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, "circleContainer");
        Intent intent = new Intent(activity, LocationActivity.class);
        // Keys written here must match those read in initialize; lat and lng go in as whatever
        // getLat and getLng return.
        intent.putExtra("name", location.getName());
        intent.putExtra("openingTime", location.getOpeningTime());
        intent.putExtra("address", location.getAddress());
        intent.putExtra("id", location.getId());
        intent.putExtra("coLocatedService", location.getCoLocatedService());
        intent.putExtra("connectionDataLimit", location.getConnectionDataLimit());
        intent.putExtra("connectionTimeLimit", location.getConnectionTimeLimit());
        intent.putExtra("serviceProvider", location.getServiceProvider());
        intent.putExtra("lat",location.getLat());
        intent.putExtra("lng",location.getLng());
        intent.putExtra("reporterIdentifier",location.getReporterIdentifier());
        intent.putExtra("city",location.getCity());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }
}
