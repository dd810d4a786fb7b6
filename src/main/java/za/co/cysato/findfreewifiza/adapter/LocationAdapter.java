/*
 * Renders a list of LocationEntity objects as Android list rows, one list_item_location view per
 * visible item. getView reuses recycled row views through a ViewHolder kept in the view tag. It
 * then fills in the texts and picks an icon and circle colour from the co-located service string.
 * The adapter keeps the very list it was given, so refresh changes the caller's list in place
 * before telling the ListView to redraw.
 */
package za.co.cysato.findfreewifiza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import za.co.cysato.findfreewifiza.R;
import za.co.cysato.findfreewifiza.entities.CoLocation;
import za.co.cysato.findfreewifiza.entities.LocationEntity;
import za.co.cysato.findfreewifiza.widget.CircleWidget;

/**
 * Adapter for Location list items
 * <p/>
 */
public class LocationAdapter extends BaseAdapter {

    /**
     * Shared with the caller and may be null, which getCount and getItem treat as an empty list.
     */
    private List<LocationEntity> locations;
    private LayoutInflater inflater;
    private Context context;

    public LocationAdapter(Context context, List<LocationEntity> locations) {
        this.locations = locations;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return (locations != null) ? locations.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (locations != null) ? locations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no recycled row is available. Only then is a view inflated and
        // its children looked up, and the holder is cached in the tag so that later reuse skips
        // findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_location, parent, false);

            vh.circle        = (CircleWidget) convertView.findViewById(R.id.circle);
            vh.type          = (ImageView) convertView.findViewById(R.id.type);
            vh.locationName  = (TextView) convertView.findViewById(R.id.name);
            vh.openingTime   = (TextView) convertView.findViewById(R.id.openingTime);
            vh.timeLimit     = (TextView) convertView.findViewById(R.id.timeLimit);
            vh.dataLimit     = (TextView) convertView.findViewById(R.id.dataLimit);

            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        LocationEntity location = locations.get(position);
        vh.locationName.setText(location.getName());
        vh.openingTime.setText("Opening Time - " + location.getOpeningTime());

        // The limits are strings appended as they are, so a time limit of "60" shows as "Time
        // Limit 60 mins".
        vh.timeLimit.setText("Time Limit " + location.getConnectionTimeLimit() + " mins");
        vh.dataLimit.setText("Data Limit " + location.getConnectionDataLimit() + " mb");

        // equals is called on the constant's name, so a null service falls through to the wifi
        // branch; for example "Coffee Shop" gives the coffee icon on teal.
        if (CoLocation.RESTAURANT.getName().equals(location.getCoLocatedService())) {
            vh.type.setImageResource(R.drawable.food);
            vh.circle.setColor(context.getResources().getColor(R.color.cyan_500));
        } else if (CoLocation.COFFEE_SHOP.getName().equals(location.getCoLocatedService())) {
            vh.type.setImageResource(R.drawable.coffee);
            vh.circle.setColor(context.getResources().getColor(R.color.teal_500));
        } else {
            vh.type.setImageResource(R.drawable.wifi);
            vh.circle.setColor(context.getResources().getColor(R.color.deep_purple_500));
        }
        return convertView;
    }

    /**
     * Replaces the contents of the list passed to the constructor rather than swapping the
     * reference, so that list must be non-null and mutable.
     */
    public synchronized void refresh(List<LocationEntity> locals) {
        this.locations.clear();
        this.locations.addAll(locals);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        public CircleWidget circle;
        public ImageView type;
        public TextView locationName;
        public TextView openingTime;
        public TextView timeLimit;
        public TextView dataLimit;
    }
}
