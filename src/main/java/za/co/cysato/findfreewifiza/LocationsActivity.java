/*
 * Lists the Wi-Fi locations of one city fetched from the server. launch passes the city in the
 * intent. initialize then adds an animated header, attaches an empty LocationAdapter and requests
 * the city's locations through a ConnectionService that reports back to onResponseReceived. That
 * method hides the progress view and fills the adapter. Tapping a row opens LocationActivity for
 * that entry with a shared-element transition.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import za.co.cysato.findfreewifiza.adapter.LocationAdapter;
import za.co.cysato.findfreewifiza.connectivity.ConnectionService;
import za.co.cysato.findfreewifiza.entities.GetLocationsEntity;
import za.co.cysato.findfreewifiza.entities.LocationEntity;
import za.co.cysato.findfreewifiza.listener.DataListener;

public class LocationsActivity extends ActionBarActivity implements DataListener {
    /**
     * Created in initialize with an empty list and refilled from server replies.
     */
    private LocationAdapter adapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home){
            onBackPressed();
        }

        return true;
    }
    private void initialize(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // The list, header and request are set up only when the intent carries extras; launch
        // always adds the city.
        if(extras != null){
            View header = LayoutInflater.from(this).inflate(R.layout.header_locations,null);
            String city = extras.getString("city");
            actionBar.setTitle(city);
            adapter = new LocationAdapter(this,new ArrayList<LocationEntity>());
            ListView listview = (ListView)findViewById(R.id.listView);
            // The header is added before setAdapter, which older Android versions require for
            // header views.
            listview.addHeaderView(header);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(itemClickListener);
            listview.setHeaderDividersEnabled(false);
            RelativeLayout container = (RelativeLayout)header.findViewById(R.id.circleContainer);
            // Gives the header's circle the name that the calling activity's shared element uses,
            // so the transition lands on it.
            ViewCompat.setTransitionName(container, "circleContainer");
            header.startAnimation(AnimationUtils.loadAnimation(this,R.anim.fade_in_header));
            // Passing this as both context and listener routes the reply for this city to
            // onResponseReceived.
            ConnectionService cs = new ConnectionService(this,this);
            cs.request(ConnectionService.RequestType.GETBYCITY,city);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position 0 is the list header
            if(position > 0) {
                RelativeLayout container = (RelativeLayout) view.findViewById(R.id.circleContainer);
                // getItemAtPosition goes through the list's header-aware adapter, so position 1
                // yields the first location.
                LocationEntity location = (LocationEntity) adapterView.getItemAtPosition(position);
                LocationActivity.launch(LocationsActivity.this, container, location);
            }
        }
    };

    public static void launch(Activity activity,View view, String city) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, "circleContainer");
        Intent intent = new Intent(activity, LocationsActivity.class);
        intent.putExtra("city",city);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    public void onResponseReceived(String response) {
        Gson gson = new Gson();
        // Gson returns null for a null or empty response, so data may be null below; a body that
        // is not JSON, such as a Wi-Fi sign-in page, leaves it null too.
        GetLocationsEntity data = null;
        try {
            data = gson.fromJson(response,GetLocationsEntity.class);
        } catch (JsonParseException e) {
        }
        findViewById(R.id.progress).setVisibility(View.GONE);
        // A missing or empty list leaves the adapter as it is, so any rows already shown stay; the
        // progress view is hidden either way.
        if(data != null && data.getData() != null && !data.getData().isEmpty()){
            adapter.refresh(data.getData());
        }
    }
}
