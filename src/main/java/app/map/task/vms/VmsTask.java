/*
 * Loads a single Vms by id and location as an AsyncTask. The constructor builds the request body
 * once. onPreExecute calls the subclass hook beforeFetch on the UI thread before the background
 * fetch starts. doInBackground then passes the body to HttpClientUtil.request along with url and
 * useCache.
 */
package app.map.task.vms;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import app.data.HttpClientUtil;

import it.zalledor.free2move.business.vms.Vms;

import org.json.JSONObject;

public abstract class VmsTask extends AsyncTask<Void, Integer, Vms>
{
	public String vmsId;
	public LatLng location;
	public String url;
	public boolean useCache;
	public String sessionKey;
	public JSONObject params;

	public VmsTask(String vmsId, LatLng location, String url, boolean useCache, String sessionKey)
	{
		this.vmsId = vmsId;
		this.location = location;
		this.url = url;
		this.useCache = useCache;
		this.sessionKey = sessionKey;

		JSONObject params = new JSONObject();

		try
		{
			params.put("vmsid", this.vmsId);
			// A null location throws NullPointerException here, which the catch below only prints,
			// leaving params with just vmsid.
			params.put("lat", this.location.latitude);
			params.put("lon", this.location.longitude);
			params.put("s", this.sessionKey);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		this.params = params;
	}

	@Override
	public void onPreExecute()
	{
		beforeFetch();
		super.onPreExecute();
	}

	public abstract void beforeFetch();

	@Override
	public Vms doInBackground(Void... params)
	{
		Vms vms;

		try
		{
			String rawResponse = HttpClientUtil.request(url, this.params, useCache);
			vms = new Vms(new JSONObject(rawResponse));
		}
		catch (Exception e)
		{
			// Network or parse failures return null rather than a Vms.
			vms = null;
		}

		return vms;
	}
}
