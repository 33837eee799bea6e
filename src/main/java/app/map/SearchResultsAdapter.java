/*
 * Adapter for search results of mixed types, kept in its own items list. getCount and getItem read
 * that list, so results must be added to items, not through ArrayAdapter's add. Each row picks its
 * icon and label from the item's runtime type: Park, StopPoint, Line or Address.
 */
package app.map;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.AddressUtils;
import app.gms.parcel.MapHelper;

import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.stoppoint.Line;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class SearchResultsAdapter extends ArrayAdapter<Object> {
	
	/**
	 * The list the adapter actually shows; it starts empty in the constructor.
	 */
	public ArrayList<Object> items;
	public int layoutRes = 0;
	/**
	 * Holds the label of the row built most recently. One of the four type branches sets it before
	 * it is shown.
	 */
	public String displayName = "";

	public SearchResultsAdapter(Context context, int layoutRes) {
		super(context, layoutRes);		
		
		this.layoutRes = layoutRes;     
        items = new ArrayList<Object>();
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call; convertView is not reused.
		View v = LayoutInflater.from(getContext()).inflate(this.layoutRes, parent, false);

		TextView label = (TextView) v.findViewById(R.id.autocomplete_item_plus__item);
		ImageView icon = (ImageView) v.findViewById(R.id.autocomplete_item_plus__img);

		if (this.items.get(position) instanceof Park) {
			
			displayName = ((Park)this.items.get(position)).getName();
			// A park whose type is 4096 gets the bike_sharing drawable. Any other park gets a
			// pushpin chosen by MapHelper from its type and status.
			icon.setImageResource(((Park)this.items.get(position)).getType() == 4096 
					? R.drawable.bike_sharing 
							: MapHelper.getParkPushpin(((Park)this.items.get(position)).getType(), 
									((Park)this.items.get(position)).getStatus()));
		} else if (this.items.get(position) instanceof StopPoint) {
			icon.setImageResource(MapHelper.getStopPointIcon(((StopPoint)this.items.get(position)).getType()));
			
			displayName =  ((StopPoint)this.items.get(position)).getName();
		} else if (this.items.get(position) instanceof Line) {
			icon.setImageResource(R.drawable.routes);

			displayName =  ((Line)this.items.get(position)).getName();
		} else if (this.items.get(position) instanceof Address) {
			icon.setImageResource(R.drawable.map_result);
			
			// An address row's label is built by AddressUtils.formatAddress.
			displayName = AddressUtils.formatAddress((Address)this.items.get(position));
		}
		
		label.setText(displayName);
		
		return v;
	}

	
}
