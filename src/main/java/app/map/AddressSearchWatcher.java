/*
 * Turns text typed into a search field into up to four concurrent lookups whose results are merged
 * into one shared SearchResultsAdapter list. onTextChanged checks the text, then for each lookup
 * enabled by the current city's services it cancels the previous task of that kind, builds a new
 * one with the trimmed text and the city bounds, and starts it. Each task's onPostExecute replaces
 * only its own slice of adapter.items, picked out by element class and, for parks, by type, so
 * results of different lookups sit side by side. containsAddress keeps geocoded addresses from
 * being listed twice.
 */
package app.map;

import android.content.Context;
import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;

import app.data.GeocodingTask;
import app.data.ServiceNames;
import app.park.tasks.ParkListRequest;
import app.transit.query.StopPointAreaQuery;
import it.zalledor.free2move.business.park.Park;
import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class AddressSearchWatcher implements TextWatcher
{

	/**
	 * Used for resources, the app state singleton and the geocoder, and dereferenced on every
	 * non-empty text change, so it must be set before any text arrives.
	 */
	public Context context = null;
	/**
	 * Its items list is shared by all four result handlers; each one removes and re-adds only its
	 * own kind of entry.
	 */
	public SearchResultsAdapter adapter = null;
	/**
	 * Each task field holds the last task started for its kind, so the next keystroke can cancel
	 * it before replacing it.
	 */
	public GeocodingTask geocodeTask;
	public ParkListRequest parkSearchTask;
	public ParkListRequest welbeViaSearchTask;
	public StopPointAreaQuery stopPointSearchTask;
	/**
	 * Gates the park, WelbeVia and stop point lookups; geocoding runs regardless of this flag.
	 */
	public boolean searchEnabled = true;

	public AddressSearchWatcher(Context context, SearchResultsAdapter adapter)
	{
		this.context = context;
		this.adapter = adapter;
	}

	/**
	 * Lets callers turn off the non-geocoding lookups; the two-argument constructor leaves them
	 * on.
	 */
	public AddressSearchWatcher(Context context, SearchResultsAdapter adapter,
			boolean isParkSearchEnabled)
	{
		this.searchEnabled = isParkSearchEnabled;
		this.context = context;
		this.adapter = adapter;
	}

	public void afterTextChanged(Editable s)
	{
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	/**
	 * Only text strictly longer than the threshold starts lookups; empty text, or text at or under
	 * the threshold, leaves the current results untouched. For example, with a threshold of 3,
	 * typing "abc" does nothing and "abcd" starts them.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

		if (!s.toString().equals(""))
		{

			if (s.toString().length() > context.getResources().getInteger(
					R.integer.parameters__address_completion_threshold))
			{
				
				// Geocoding runs when the current city offers at least one of these list or search
				// services, in either named or paged form; a single match is enough.
				if (AppState.getInstance(context).getCurrentCity()
						.getService("PagedStops") != null
						|| AppState.getInstance(context)
								.getCurrentCity().getService(
										ServiceNames.stopList) != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService(ServiceNames.parkList) != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService("PagedParks") != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService(ServiceNames.welbeViaList) != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService("PagedWelbeVia") != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService(ServiceNames.trafficSearch) != null
						|| AppState.getInstance(context).getCurrentCity()
							.getService(ServiceNames.vmsList) != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService("PagedVms") != null
						|| AppState.getInstance(context).getCurrentCity()
							.getService(ServiceNames.camList) != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService("PagedCams") != null
						|| AppState.getInstance(context).getCurrentCity()
							.getService(ServiceNames.trainStationList) != null
						|| AppState.getInstance(context).getCurrentCity()
							.getService(ServiceNames.weatherList) != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService("PagedWeather") != null
						|| AppState.getInstance(context).getCurrentCity()
							.getService(ServiceNames.pollutionList) != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService("PagedPollution") != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService(ServiceNames.wifiList) != null
						|| AppState.getInstance(context).getCurrentCity()
								.getService("PagedWiFi") != null)
				{

					// The old task is asked to stop before the field is overwritten, because
					// afterwards nothing holds a reference with which to cancel it.
					if (null != geocodeTask)
					{
						geocodeTask.cancel(true);
					}
					
					geocodeTask = new GeocodingTask(context, AppState
							.getInstance(context).getCurrentCity().bounds, s
							.toString().trim())
					{
						@SuppressWarnings("unchecked")
						@Override
						public void onPostExecute(ArrayList<Address> result)
						{
							ArrayList<Address> tmp = ((ArrayList<Address>) result);
							
							// Walks backwards so that removing an element does not shift the
							// indices still to be visited. Old addresses are cleared even when the
							// new result is null.
							for (int i = adapter.items.size(); --i >= 0;)
							{
								if (adapter.items.get(i) instanceof Address)
								{
									adapter.items.remove(i);
								}
							}
							adapter.notifyDataSetChanged();

							if (null != tmp)
							{
								for (Address a : tmp)
								{
									// An address is added only if it is non-null, lies in the
									// current city, and has no line-by-line match already in the
									// list.
									if (null != a
											&& AppState.getInstance(context)
													.isInCurrentCity(a))
										if (!containsAddress(adapter.items, a))
											adapter.items.add(a);
								}

								adapter.notifyDataSetChanged();
							}

						}
					};
					geocodeTask.execute();
				}

				if (AppState.getInstance(context).getCurrentCity()
						.getService(ServiceNames.parkSearch) != null
						&& searchEnabled)
				{

					if (null != parkSearchTask)
					{
						parkSearchTask.cancel(true);
					}

					parkSearchTask = new ParkListRequest(AppState
							.getInstance(context).getCurrentCity().bounds, s
							.toString().trim(), AppState.getInstance(context)
							.getCurrentCity().getService(ServiceNames.parkSearch).url,
							context.getResources().getBoolean(
									R.bool.parameters__use_post_method),
							app.gms.parcel.MapHelper
									.hashWithTimeBucket(context
											.getString(R.string.parameters__authentication_password)))
					{
						@SuppressWarnings({ "unchecked" })
						@Override
						public void onPostExecute(ArrayList<Park> result)
						{
							ArrayList<Park> tmp = ((ArrayList<Park>) result);

							if (null != tmp)
							{
								// Removes only parks whose type is not 4096; parks of type 4096
								// belong to the WelbeVia lookup and are replaced by its own
								// handler. A null result leaves the previous parks in place.
								for (int i = adapter.items.size(); --i >= 0;)
								{
									if ((adapter.items.get(i) instanceof Park && ((Park) adapter.items
											.get(i)).getType() != 4096))
									{
										adapter.items.remove(i);
									}
								}
								adapter.notifyDataSetChanged();
								adapter.items.addAll(tmp);
								adapter.notifyDataSetChanged();
							}
						}
					};
					parkSearchTask.execute();
				}

				if (AppState.getInstance(context).getCurrentCity()
						.getService("WelbeViaSearch") != null
						&& searchEnabled)
				{

					if (null != welbeViaSearchTask)
					{
						welbeViaSearchTask.cancel(true);
					}

					// Uses the same request class as the park search plus the extra 4096 argument;
					// its handler mirrors the park handler and touches only parks of type 4096.
					welbeViaSearchTask = new ParkListRequest(AppState
							.getInstance(context).getCurrentCity().bounds, s
							.toString().trim(), AppState.getInstance(context)
							.getCurrentCity().getService("WelbeViaSearch").url,
							4096,
							context.getResources().getBoolean(
									R.bool.parameters__use_post_method),
							app.gms.parcel.MapHelper
									.hashWithTimeBucket(context
											.getString(R.string.parameters__authentication_password)))
					{
						@SuppressWarnings({ "unchecked" })
						@Override
						public void onPostExecute(ArrayList<Park> result)
						{
							ArrayList<Park> tmp = ((ArrayList<Park>) result);

							if (null != tmp)
							{

								for (int i = adapter.items.size(); --i >= 0;)
								{
									if ((adapter.items.get(i) instanceof Park && ((Park) adapter.items
											.get(i)).getType() == 4096))
									{
										adapter.items.remove(i);
									}
								}
								adapter.notifyDataSetChanged();

								adapter.items.addAll(tmp);
								adapter.notifyDataSetChanged();
							}
						}
					};
					welbeViaSearchTask.execute();
				}

				if (AppState.getInstance(context).getCurrentCity()
						.getService(ServiceNames.stopPointSearch) != null
						&& searchEnabled)
				{

					if (null != stopPointSearchTask)
					{
						stopPointSearchTask.cancel(true);
					}

					stopPointSearchTask = new StopPointAreaQuery(AppState
							.getInstance(context).getCurrentCity().bounds, s
							.toString().trim(), AppState.getInstance(context)
							.getCurrentCity().getService(ServiceNames.stopPointSearch).url,
							context.getResources().getBoolean(
									R.bool.parameters__use_post_method),
							app.gms.parcel.MapHelper
									.hashWithTimeBucket(context
											.getString(R.string.parameters__authentication_password)))
					{
						@Override
						public void onPostExecute(Object result)
						{
							@SuppressWarnings("unchecked")
							ArrayList<StopPoint> tmp = ((ArrayList<StopPoint>) result);

							if (null != tmp)
							{
								// Removes every StopPoint before adding the new ones, so repeated
								// searches replace stop results rather than pile them up.
								for (int i = adapter.items.size(); --i >= 0;)
								{
									if ((adapter.items.get(i) instanceof StopPoint))
									{
										adapter.items.remove(i);
									}
								}
								adapter.notifyDataSetChanged();
								adapter.items.addAll(tmp);
								adapter.notifyDataSetChanged();
							}
						}
					};
					stopPointSearchTask.execute();
				}
			}
		}
	}
	
	/**
	 * Returns true when any Address already in the list has the same number of lines as address
	 * and each line matches ignoring case. An address with no lines, whose max index is -1, never
	 * matches. For example, ["Via Roma 1", "Firenze"] matches ["via roma 1", "FIRENZE"] but not
	 * ["Via Roma 1"]. Entries that are not Address are skipped.
	 */
	public boolean containsAddress(ArrayList<Object> addresses, Address address)
	{
		Boolean contains = false;
		
		for (Object a : addresses)
		{
			if (a instanceof Address)
			{
				if (((Address) a).getMaxAddressLineIndex() != -1
						&& address.getMaxAddressLineIndex() != -1
						&& ((Address) a).getMaxAddressLineIndex() == address
								.getMaxAddressLineIndex())
				{
	
					// Assumes a match, then clears it on the first differing line; all lines are
					// still compared before the loop ends, and the outer loop stops at the first
					// full match.
					contains = true;
					int j = 0;
					while (j <= ((Address) a).getMaxAddressLineIndex())
					{
						if (!((Address) a).getAddressLine(j)
								.equalsIgnoreCase(address.getAddressLine(j)))
							contains = false;
	
						j++;
					}
					if (contains)
						break;
				}
			}
		}
		return contains;
	}
}
