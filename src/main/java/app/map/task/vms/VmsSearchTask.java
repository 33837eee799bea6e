/*
 * Fetches one page of Vms items and parses the reply with Vms.parsePagedList into a pair,
 * returning null on any exception. The constructor forwards every argument, including page and
 * page size, to PagedPoiTask and adds no fields.
 */
package app.map.task.vms;

import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import app.data.HttpClientUtil;
import app.data.PagedPoiTask;

import it.zalledor.free2move.business.vms.Vms;

import java.util.ArrayList;

public abstract class VmsSearchTask extends PagedPoiTask<Vms>
{
	@Override
	public Pair<Integer, ArrayList<Vms>> doInBackground(Void... params)
	{
		Pair<Integer, ArrayList<Vms>> vmsFound;

		try
		{
			// this.params is the inherited body, not the varargs argument.
			String rawResult = HttpClientUtil.request(query, this.params, includeId);
			vmsFound = Vms.parsePagedList(rawResult);
		}
		catch (Exception e)
		{
			vmsFound = null;
		}

		return vmsFound;
	}

	public VmsSearchTask(LatLngBounds bounds, String dataSourcesIds, LatLng center, int page, int itemsPerPage, boolean getDistance,  boolean includeId, String searchText)
	{
		super(bounds, dataSourcesIds, center, page, itemsPerPage, getDistance, includeId, searchText);
	}
}
