/*
 * Fetches Vms items inside the map bounds in the background, parses them with Vms.parseList, and
 * returns null on any failure. Both constructors only forward their arguments to PoiListTask and
 * set nothing here.
 */
package app.map.task.vms;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PoiListTask;

import it.zalledor.free2move.business.vms.Vms;

import java.util.ArrayList;

public abstract class VmsBoundsTask extends PoiListTask<Vms>
{
	@Override
	public ArrayList<Vms> doInBackground(Void... params)
	{
		ArrayList<Vms> vmsFound;

		try
		{
			// this.params is the inherited request body; the params argument is the unused varargs
			// array.
			String rawResult = HttpClientUtil.request(query, this.params, includeId);
			vmsFound = Vms.parseList(rawResult);
		}
		catch (Exception e)
		{
			vmsFound = null;
		}

		return vmsFound;
	}

	public VmsBoundsTask(LatLngBounds bounds, String dataSourcesIds, LatLng center, int limit, boolean getDistance, String searchText)
	{
		super(bounds, dataSourcesIds, center, limit, getDistance, searchText);
	}

	public VmsBoundsTask(LatLngBounds bounds, String dataSourcesIds, boolean includeId, String searchText)
	{
		super(bounds, dataSourcesIds, includeId, searchText);
	}
}
