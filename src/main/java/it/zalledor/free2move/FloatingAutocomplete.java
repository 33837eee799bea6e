/*
 * Floating address picker: typing feeds an address search watcher that fills the suggestion
 * adapter. Choosing a suggestion, whether a park, a stop point or a geocoded address, passes its
 * name and position to returnSelectedLocation. That method finishes the activity with the choice
 * as its result only when the position lies in a known city; otherwise it shows a toast and clears
 * the field.
 */
package it.zalledor.free2move;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import app.map.AddressSearchWatcher;
import app.map.AppState;
import app.map.SearchResultsAdapter;
import app.data.AddressUtils;

import it.zalledor.free2move.business.BaseGeoPOI;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

public class FloatingAutocomplete extends Activity {
	public SearchResultsAdapter addressAdapter;

	public void returnSelectedLocation(String name, LatLng loc) {
		// Accept the position only if it falls within a known city
		try {
			// The code treats -1 from getCityIdAt as no city at this position; any exception in
			// this block is dropped, leaving the activity open and the field as it was.
			int cityId = AppState.getInstance(FloatingAutocomplete.this).getCityIdAt(loc);
			if (cityId != -1) {
				// The choice travels in the NAME, LATITUDE and LONGITUDE extras with RESULT_OK.
				Intent result = new Intent();
				result.putExtra("NAME", name);
				result.putExtra("LATITUDE", loc.latitude);
				result.putExtra("LONGITUDE", loc.longitude);
				setResult(RESULT_OK, result);
				finish();
			} else {
				Toast.makeText(FloatingAutocomplete.this, getString(R.string.global__position_not_available), Toast.LENGTH_SHORT).show();
				addressField.setText("");
				addressField.setHint(getString(R.string.directions__choose_an_address));
				addressField.clearFocus();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Assigned in onCreate; returnSelectedLocation uses it, so it must not run before onCreate.
	 */
	public AutoCompleteTextView addressField;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.floating_autocomplete);
		// Check if activity has been shown from list view or map view to enable or disable POI search
		boolean searchForPoi = true;
		
		// POI search stays on unless the launching intent passes POI_TO_SEARCH_FOR as false.
		if(null != this.getIntent().getExtras() && this.getIntent().getExtras().containsKey("POI_TO_SEARCH_FOR"))
		{
			searchForPoi = this.getIntent().getExtras().getBoolean("POI_TO_SEARCH_FOR");
		}
		
		addressField = (AutoCompleteTextView) findViewById(R.id.floating_autocomplete__address_txt);
		addressField.requestFocus();
		// Keeps the keyboard open as soon as the window shows, since the field already has focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		addressAdapter = new SearchResultsAdapter(this, R.layout.autocomplete_item_plus);
		addressField.setAdapter(addressAdapter);
		addressField.addTextChangedListener(new AddressSearchWatcher(this, addressAdapter, searchForPoi) {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// After the watcher handles the change, the spinner shows when count, the number
				// of characters just inserted, is positive, so a pure deletion hides it.
				super.onTextChanged(s, start, before, count);
				((ProgressBar) FloatingAutocomplete.this.findViewById(R.id.floating_autocomplete__progress)).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
			}
		});
		addressField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaseGeoPOI item =null;
				// Parks and stop points supply their own name and location, while addresses are
				// formatted with AddressUtils and turned into a LatLng; items of any other type
				// select nothing.
				if(parent.getItemAtPosition(position) instanceof Park)
				{
					item = (Park) parent.getItemAtPosition(position);
					addressField.setText(((Park)item).getName());
					returnSelectedLocation(((Park)item).getName(), item.getLocation());
				}
				else if(parent.getItemAtPosition(position) instanceof StopPoint)
				{
					item = (StopPoint) parent.getItemAtPosition(position);
					addressField.setText(((StopPoint)item).getName());
					returnSelectedLocation(((StopPoint)item).getName(), item.getLocation());
				}
				else if (parent.getItemAtPosition(position) instanceof Address && parent.getItemAtPosition(position) != null)
				{
					Address addr = (Address) parent.getItemAtPosition(position);
					String addrName = AddressUtils.formatAddress(addr);
					addressField.setText(addrName);
					returnSelectedLocation(addrName, new LatLng(addr.getLatitude(), addr.getLongitude()));
				}
				
				((ProgressBar) findViewById(R.id.floating_autocomplete__progress)).setVisibility(View.INVISIBLE);
				// Focus leaves the field whatever the item type, just after the spinner is hidden.
				addressField.clearFocus();
			}
		});
	}
}
