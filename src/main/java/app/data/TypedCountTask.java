/*
 * Count task that also sends a type tag, t, derived from the label: "CamCount" gives cam and
 * "VmsCount" gives vms, in any letter case.
 */
package app.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Locale;

import org.json.JSONObject;

public abstract class TypedCountTask extends PoiCountTask {
	public String countType;
	
	public TypedCountTask(LatLngBounds bounds, String serverPoi, String label,
			LatLng center, int maxResults,
			boolean isPost, String searchText) {
		// start with parent's initialization
		super(bounds, serverPoi, label, center, maxResults, isPost, searchText);
		if(label.equalsIgnoreCase("CamCount")){
			countType = "cam";
		}else if(label.equalsIgnoreCase("VmsCount")){
			countType = "vms";
		}else{
			countType = null;
		}
		
		// save the url here
		this.url = serverPoi;
		
		// The super constructor already called this override before countType was set, so params
		// is rebuilt here to carry the tag.
		this.params = buildParams();
	}
	

	/**
	 * Extends the parent's parameters; exceptions are swallowed and whatever was built is
	 * returned.
	 */
	@Override
	public JSONObject buildParams () {
		// build default options
		JSONObject params = new JSONObject();
		try {
			params = super.buildParams();
			params.put("t", this.countType);

		} catch (Exception e) {
			this.label.toUpperCase(Locale.US);
		}

		return params;
	}	
	


}
