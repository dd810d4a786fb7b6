/*
 * Shows city names in a list: getView fills a new or recycled list_item_city row with the name of
 * the CityEntity at that position. refresh replaces the contents of the list object given to the
 * constructor and tells the attached view to redraw.
 */
package za.co.cysato.findfreewifiza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import za.co.cysato.findfreewifiza.R;
import za.co.cysato.findfreewifiza.entities.CityEntity;

/**
 * Adapter for City list items
 * <p/>
 */
public class CityAdapter extends BaseAdapter {

    private List<CityEntity> cities;
    private LayoutInflater inflater;

    public CityAdapter(Context context, List<CityEntity> cities) {
        this.cities = cities;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reads as empty, so the adapter can be attached before any cities exist.
        return (cities != null) ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (cities != null) ? cities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row keeps its old text until the name is
        // set below, so that set runs for every row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_city, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(cities.get(position).getName());
        return convertView;
    }

    /**
     * Clears and refills the constructor's list in place, so anyone else holding that list sees
     * the change; notifyDataSetChanged makes the ListView call getCount and getView again.
     */
    public synchronized void refresh(List<CityEntity> locals) {
        this.cities.clear();
        this.cities.addAll(locals);
        notifyDataSetChanged();
    }
}
