/*
 * Lists locations near the device. LocationUtil reports the current coordinates to
 * onLocationReceived, which stores them in LocationCache and sends a GETNEAR request.
 * onResponseReceived then shows the returned locations and saves them in DataCache as the nearby
 * list, or falls back to that cached list when the response has none. initialize runs from
 * onActivityCreated, before onResume and onPause use dataCache, adapter and locationUtil; those
 * two lifecycle calls are forwarded to LocationUtil. The refresh menu item clears the list and
 * asks for a new location, which restarts the same chain.
 */
package za.co.cysato.findfreewifiza.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import za.co.cysato.findfreewifiza.LocationActivity;
import za.co.cysato.findfreewifiza.R;
import za.co.cysato.findfreewifiza.adapter.LocationAdapter;
import za.co.cysato.findfreewifiza.connectivity.ConnectionService;
import za.co.cysato.findfreewifiza.entities.GetLocationsEntity;
import za.co.cysato.findfreewifiza.entities.LocationEntity;
import za.co.cysato.findfreewifiza.listener.DataListener;
import za.co.cysato.findfreewifiza.listener.LocationDataListener;
import za.co.cysato.findfreewifiza.listener.NavigationManipulationInterface;
import za.co.cysato.findfreewifiza.manager.DataCache;
import za.co.cysato.findfreewifiza.manager.LocationCache;
import za.co.cysato.findfreewifiza.util.LocationUtil;
import za.co.cysato.findfreewifiza.util.StringUtil;
import za.co.cysato.findfreewifiza.widget.ScrollDetectingListView;

public class NearbyFragment extends Fragment implements LocationDataListener, DataListener
{
	private static final String TAG = NearbyFragment.class.getSimpleName();
	
	private View rootView;
	private DataCache dataCache;
	private LocationUtil locationUtil;
	private LocationAdapter adapter;
	private NavigationManipulationInterface callback;
	
	/**
	 * Skips position 0, the header added in initialize. Other rows are LocationEntity items, and
	 * the whole entity goes to LocationActivity.launch with the row's circle container.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(position > 0)
			{
				RelativeLayout circleContainer = (RelativeLayout)view.findViewById(R.id.circleContainer);
				LocationEntity locationEntity = (LocationEntity)parent.getItemAtPosition(position);
				LocationActivity.launch(getActivity(),circleContainer,locationEntity);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_nearby, container, false);
		return rootView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
	{
    	super.onActivityCreated(savedInstanceState);
    	initialize();
    }
	
	/**
	 * If the activity does not implement NavigationManipulationInterface, callback stays null and
	 * is handed to the list view as null.
	 */
	@Override
    public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			callback = (NavigationManipulationInterface) activity;
		}
		catch(ClassCastException e)
		{
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.near, menu);
        super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// A refresh does not call the server directly. It asks LocationUtil for the current
			// location, and the request follows in onLocationReceived.
			case R.id.action_refresh:
			{
				rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
				adapter.refresh(new ArrayList<LocationEntity>());
				locationUtil.getCurrentLocation();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows cached nearby locations with progressHasData, or progress when none are cached. These
	 * views stay up until onResponseReceived hides them. locationUtil is null-checked here, while
	 * dataCache is expected to have been set by initialize.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if(dataCache.getNearbyLocations() != null && !dataCache.getNearbyLocations().isEmpty())
		{
			adapter.refresh(dataCache.getNearbyLocations());
			rootView.findViewById(R.id.progressHasData).setVisibility(View.VISIBLE);
		}
		else
		{
			rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		}
		
		if(locationUtil != null)
		{
			locationUtil.onResume();
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if(locationUtil != null)
		{
			locationUtil.onPause();
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		if(getActivity() != null)
		{
			if(isVisibleToUser)
			{
				if(getActivity() != null)
				{
					((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("Nearby Locations");
				}
			}
		}
	}

	/**
	 * Calls setUserVisibleHint(true) directly so the title is set as soon as setup runs. The
	 * adapter starts with a new list holding any cached locations. No server request is sent here,
	 * because fetching waits for coordinates to reach onLocationReceived.
	 */
	private void initialize()
	{
		setHasOptionsMenu(true);
		setUserVisibleHint(true);
		
		dataCache = DataCache.getInstance();
		locationUtil = new LocationUtil(getActivity(),this,true);
		
		List<LocationEntity> locationEntityList = new ArrayList<>();
		if(dataCache.getNearbyLocations() != null && !dataCache.getNearbyLocations().isEmpty())
		{
			locationEntityList.addAll(dataCache.getNearbyLocations());
			rootView.findViewById(R.id.progressHasData).setVisibility(View.VISIBLE);
		}
		else
		{
			rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		}

		adapter = new LocationAdapter(getActivity(),locationEntityList);
		
		LayoutInflater mInflater = LayoutInflater.from(getActivity());

        ScrollDetectingListView listView = (ScrollDetectingListView)rootView.findViewById(R.id.listView);
        listView.addHeaderView(mInflater.inflate(R.layout.header_start_lists, null));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setListener(callback);
        listView.setHeaderDividersEnabled(false);
	}
	
	/**
	 * Acts only when StringUtil.isNull reports neither entry as null. latlng[0] is the latitude
	 * and latlng[1] the longitude, as the cache setters and the lat= and lng= request parameters
	 * show. The coordinates are cached before the request goes out.
	 */
	@Override
	public void onLocationReceived(String[] latlng)
	{
		if(!StringUtil.isNull(latlng[0]) && !StringUtil.isNull(latlng[1]))
		{
			LocationCache.getInstance().setLat(latlng[0]);
			LocationCache.getInstance().setLng(latlng[1]);
			ConnectionService connectionService = new ConnectionService(getActivity(),this);
			connectionService.request(ConnectionService.RequestType.GETNEAR,"lat=" + latlng[0],"lng=" + latlng[1]);
		}
	}

	/**
	 * A parse failure leaves locationsData null and takes the same path as a missing or empty data
	 * list.
	 */
	@Override
	public void onResponseReceived(String response)
	{
		Gson gson = new Gson();
		GetLocationsEntity locationsData = null;
		try
		{
			locationsData = gson.fromJson(response,GetLocationsEntity.class);
		}
		catch(JsonParseException e)
		{
			// A body that is not JSON, such as a Wi-Fi sign-in page, counts as a failed response.
		}
		rootView.findViewById(R.id.progress).setVisibility(View.GONE);
		rootView.findViewById(R.id.progressHasData).setVisibility(View.GONE);
		
		if(locationsData != null && locationsData.getData() != null && !locationsData.getData().isEmpty())
		{
			adapter.refresh(locationsData.getData());
			dataCache.setNearbyLocations(locationsData.getData());
			rootView.findViewById(R.id.noData).setVisibility(View.GONE);
		}
		else
		{
			// The no-data view appears only when neither the response nor the cache has any
			// locations; otherwise the cached locations are shown again, as refresh clears the list.
			if(dataCache.getNearbyLocations() == null || dataCache.getNearbyLocations().isEmpty())
			{
				rootView.findViewById(R.id.noData).setVisibility(View.VISIBLE);
			}
			else
			{
				adapter.refresh(dataCache.getNearbyLocations());
			}
		}
	}
}
