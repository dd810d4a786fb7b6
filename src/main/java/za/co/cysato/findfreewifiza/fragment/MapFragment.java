/*
 * Shows one place on a Google map: a marker with a title and snippet, centred at zoom 15, with all
 * gestures, the my-location layer and button, and traffic enabled. Setup runs from
 * onActivityCreated, and only when ConnectionUtil reports an internet connection. Otherwise a
 * toast is shown and no marker or settings are applied.
 */
package za.co.cysato.findfreewifiza.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import za.co.cysato.findfreewifiza.util.ConnectionUtil;

@SuppressLint("ValidFragment")
public class MapFragment extends SupportMapFragment
{
	private static final String TAG = MapFragment.class.getSimpleName();
	
	private GoogleMap map;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        map = getMap();
        
        if (!ConnectionUtil.isConnectingToInternet(getActivity()))
        {
        	Toast.makeText(getActivity(),"Please check your internet connection and try again.",Toast.LENGTH_SHORT).show();
        }
        else
        {
			initialize();
        }
    }

    /**
     * Reads name, description, lat and lng from the fragment arguments. With no arguments nothing
     * is drawn. A missing lat or lng reads as 0.0 from Bundle.getFloat, which puts the marker at
     * 0,0.
     */
    private void initialize()
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            String name = bundle.getString("name");
            String description = bundle.getString("description");
            float lat = bundle.getFloat("lat");
            float lng = bundle.getFloat("lng");
            initMap(name,description,lat,lng);
        }
    }
    
    private void initMap(String name, String description, float lat, float lng)
    {	
    	LatLng latLng = new LatLng(lat,lng);
    	
    	MarkerOptions options = new MarkerOptions().position(latLng);
    	options.title(name);
    	options.snippet(description);
    	getMap().addMarker(options);

    	UiSettings uiSettings = getMap().getUiSettings();
    	uiSettings.setAllGesturesEnabled(true);
    	uiSettings.setMyLocationButtonEnabled(true);
    	
    	getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15));
    	getMap().setMyLocationEnabled(true);
    	getMap().setTrafficEnabled(true);
    	getMap().setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }
}
