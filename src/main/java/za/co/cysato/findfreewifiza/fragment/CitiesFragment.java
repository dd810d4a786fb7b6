/*
 * Shows a list of cities under a header row, fetched from the server with a GETCITIES request and
 * kept in the shared DataCache so that a refresh or a failed request can fall back on it. Setup
 * runs from onActivityCreated: it gets the cache, builds the list view and sends the first
 * request. onResponseReceived then hides the progress views and either shows and stores the new
 * cities or falls back to the cached ones. Tapping a city opens its locations, and the refresh
 * menu item clears the list and repeats the request.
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

import za.co.cysato.findfreewifiza.LocationsActivity;
import za.co.cysato.findfreewifiza.R;
import za.co.cysato.findfreewifiza.adapter.CityAdapter;
import za.co.cysato.findfreewifiza.connectivity.ConnectionService;
import za.co.cysato.findfreewifiza.entities.CityEntity;
import za.co.cysato.findfreewifiza.entities.GetCitiesEntity;
import za.co.cysato.findfreewifiza.listener.DataListener;
import za.co.cysato.findfreewifiza.listener.NavigationManipulationInterface;
import za.co.cysato.findfreewifiza.manager.DataCache;
import za.co.cysato.findfreewifiza.widget.ScrollDetectingListView;

public class CitiesFragment extends Fragment implements DataListener
{
	private static final String TAG = CitiesFragment.class.getSimpleName();
	
	private View rootView;
	private DataCache dataCache;
	private CityAdapter adapter;
	private NavigationManipulationInterface callback;
	
	/**
	 * Position 0 is the header view added in initialize, so only later positions map to a
	 * CityEntity. The tapped row's circle container is passed to LocationsActivity.launch along
	 * with the city name.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if(position > 0)
			{
				RelativeLayout circleContainer = (RelativeLayout)view.findViewById(R.id.circleContainer);
				CityEntity city = (CityEntity)parent.getItemAtPosition(position);
				LocationsActivity.launch(getActivity(),circleContainer,city.getName());
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_cities, container, false);
		return rootView;
	}
	
	/**
	 * Relies on initialize having run from onActivityCreated, which comes before onResume, so
	 * dataCache and adapter are set. The adapter is built with an empty list, so cached cities
	 * reach the list here rather than when the adapter is created.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		if(dataCache.getCities() != null)
		{
			adapter.refresh(dataCache.getCities());
		}
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState)
	{
    	super.onActivityCreated(savedInstanceState);
    	initialize();
    }
	
	/**
	 * If the activity does not implement NavigationManipulationInterface, the cast fails quietly
	 * and callback stays null. That null is what initialize hands to the list view.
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
	
	/**
	 * Sets the action bar title to Cities only when the fragment is both attached and visible. The
	 * activity must be an ActionBarActivity or the cast throws.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		if(getActivity() != null)
		{
			if(isVisibleToUser)
			{
				if(getActivity() != null)
				{
					((ActionBarActivity)getActivity()).getSupportActionBar().setTitle("Cities");
				}
			}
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
			// The list is emptied before the new request. If the request yields no cities,
			// onResponseReceived refills the list from the cache.
			case R.id.action_refresh:
			{
				rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
				adapter.refresh(new ArrayList<CityEntity>());
				ConnectionService connectionService = new ConnectionService(getActivity(),this);
				connectionService.request(ConnectionService.RequestType.GETCITIES,null);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The progress view chosen here depends on the cache: progressHasData when cities are already
	 * cached, progress when there are none. onResponseReceived hides both.
	 */
	private void initialize()
	{ 
		setHasOptionsMenu(true);
		
		dataCache = DataCache.getInstance();
		
		List<CityEntity> cityEntityList = new ArrayList<>();
		if(dataCache.getCities() != null && !dataCache.getCities().isEmpty())
		{
			cityEntityList.addAll(dataCache.getCities());
			rootView.findViewById(R.id.progressHasData).setVisibility(View.VISIBLE);
		}
		else
		{
			rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
		}

		adapter = new CityAdapter(getActivity(),new ArrayList<CityEntity>());
		
		LayoutInflater mInflater = LayoutInflater.from(getActivity());

        ScrollDetectingListView listView = (ScrollDetectingListView)rootView.findViewById(R.id.listView);
        listView.addHeaderView(mInflater.inflate(R.layout.header_start_lists, null));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setListener(callback);
        listView.setHeaderDividersEnabled(false);

        // The first request goes out only once the list view and adapter are ready, because
        // onResponseReceived refreshes the adapter.
        ConnectionService connectionService = new ConnectionService(getActivity(),this);
		connectionService.request(ConnectionService.RequestType.GETCITIES,null);
	}

	/**
	 * Handles the GETCITIES body. A parse failure leaves citiesData null and takes the same path
	 * as a missing or empty data list.
	 */
	@Override
	public void onResponseReceived(String response)
	{
		Gson gson = new Gson();
		GetCitiesEntity citiesData = null;
		try
		{
			citiesData = gson.fromJson(response,GetCitiesEntity.class);
		}
		catch(JsonParseException e)
		{
			// A body that is not JSON, such as a Wi-Fi sign-in page, counts as a failed response.
		}
		rootView.findViewById(R.id.progress).setVisibility(View.GONE);
		rootView.findViewById(R.id.progressHasData).setVisibility(View.GONE);
		
		if(citiesData != null && citiesData.getData() != null && !citiesData.getData().isEmpty())
		{
			adapter.refresh(citiesData.getData());
			dataCache.setCities(citiesData.getData());
			rootView.findViewById(R.id.noData).setVisibility(View.GONE);
		}
		else
		{
			// The no-data view appears only when neither the response nor the cache has any
			// cities; otherwise the cached cities are shown again, as refresh clears the list.
			if(dataCache.getCities() == null || dataCache.getCities().isEmpty())
			{
				rootView.findViewById(R.id.noData).setVisibility(View.VISIBLE);
			}
			else
			{
				adapter.refresh(dataCache.getCities());
			}
		}
	}
}
