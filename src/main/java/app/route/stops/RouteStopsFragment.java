/*
 * Lists a route's stops in an endless list; the route is chosen by the ROUTE_ID argument.
 * onActivityCreated either rebuilds the adapter from the stop list cached in
 * MapDataCache.stopPoints or starts a RoutePagingTask for page 1. StopsAdapter.onNextPageRequested
 * then fetches further pages and appends each one to both the adapter and the cached list, keeping
 * the two in step. Clicking a row stores that stop as the cache's current selection and opens
 * ScheduleDetailsFragment, passing the LineId argument when there is one.
 */
package app.route.stops;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.map.AmazingListFragment;
import app.map.AppState;
import app.data.MapDataCache;
import app.transit.query.RouteStopPointQuery;

import com.foound.widget.AmazingListView;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.util.ArrayList;

public class RouteStopsFragment extends AmazingListFragment
{
    /**
     * The request in flight. onNextPageRequested and onDestroy cancel it, so only the latest request updates
     * the list.
     */
    public RouteStopPointQuery currentTask ;
    /**
     * The stop from the most recently clicked row.
     */
    public StopPoint selectedStop=null;

    public static void refreshList(RouteStopsFragment that)
    {
        // refreshList serves a failed later page and retryLoad serves a failed first page; both
        // show the same no-network dialog.
        that.showNoNetworkDialog();
    }

    public static AmazingListView getListView(RouteStopsFragment that)
    {
        return that.listView;
    }
    public static void retryLoad(RouteStopsFragment that)
    {
        that.showNoNetworkDialog();
    }
    public static ListPagedAdapter getAdapter(RouteStopsFragment that){return that.adapter;}

    public final void updateSubtitle()
    {
        // The ROUTE argument is used only as the action bar subtitle.
        if (getArguments() != null && getArguments().getString("ROUTE") != null)
        {
            this.getSherlockActivity().getSupportActionBar().setSubtitle(getArguments().getString("ROUTE"));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);//abilita onCreateOptionsMenu

        if (getArguments()!=null && getArguments().getString("ROUTE_ID")!=null)
        {

            // A non-empty cached result is shown without any request.
            if (!MapDataCache.getInstance().stopPoints.isEmpty()) //riusa il risultato in cache
            {
                Pair<Integer, ArrayList<StopPoint>> resultPair = MapDataCache.getInstance().stopPoints.result;
                String routeId=getArguments().getString("ROUTE_ID");
                // Pages already held: for example, 23 cached stops with a page size of 10 give
                // ceil(2.3) = 3.
                int pageCount = (int) Math.ceil((double) ((ArrayList<StopPoint>) resultPair.second).size() / Double.valueOf(getActivity().getResources().getInteger(R.integer.parameters__page_size)));

                adapter = new StopsAdapter(resultPair,routeId);
                adapter.setInitialPage(pageCount);
                // Marks every cached page as loaded, so the next onNextPageRequested continues after them.
                adapter.resetPage();

                listView.setAdapter(adapter);

                // hasMorePages gets the server count and the number of pages already loaded.
                if (hasMorePages(resultPair.first, pageCount))  adapter.notifyMayHaveMorePages();
                else adapter.notifyNoMorePages();

                updateSubtitle();
            }
            else
            {
                String routeId=getArguments().getString("ROUTE_ID");
                // The old result is cleared so nothing from an earlier query remains while page 1
                // loads.
                MapDataCache.getInstance().stopPoints.clearResult();
                updateSubtitle();
                currentTask = new RoutePagingTask(
                            this,
                            AppState.getInstance(getActivity()).getCurrentCity().getService("PagedStopsByRoute").url,
                            AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().location,
                            1,
                            getActivity().getResources().getInteger(R.integer.parameters__page_size),
                            routeId,
                            getResources().getBoolean(R.bool.parameters__use_post_method),
                            app.gms.parcel.MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)));
                // Page numbering starts at 1; onNextPageRequested receives the later page numbers.
                currentTask.execute();//carico il primo risultato nella lista
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id)
            {
                // The clicked stop is stored in the cache as the current selection before the
                // dialog opens.
                selectedStop = (StopPoint) parent.getItemAtPosition(position);
                ScheduleDetailsFragment oDialog = new ScheduleDetailsFragment();
                MapDataCache.getInstance().stopPoints.current = selectedStop;
                //passo eventuale linea
                if (getArguments() != null && getArguments().getString("LineId") != null)
                {
                    // The line id is passed on only when this fragment received one.
                    Bundle arg=new Bundle();
                    arg.putString("LineId", getArguments().getString("LineId"));
                    oDialog.setArguments(arg);
                }
                oDialog.show(getActivity().getSupportFragmentManager(), "dialog");
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // The loading bar is hidden as well as the request cancelled, so it is not left showing.
        if (currentTask != null)
        {
            currentTask.afterRequest();
            currentTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Adapter
     */
    public class StopsAdapter extends ListPagedAdapter<StopPoint>
    {
        public String routeId = null;

        public StopsAdapter(Pair<Integer, ArrayList<StopPoint>> resultPair,String routeId) //inizializza le  liste
        {
            super(resultPair);
            this.routeId=routeId;
        }

        @Override
        public View getAmazingView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row view is reused; otherwise a base_endless_item row is inflated.
            if (convertView == null)
            {
                LayoutInflater inflater = (getActivity()).getLayoutInflater();
                convertView = inflater.inflate(R.layout.base_endless_item, null);
            }

            //riempi il layout
            TextView textView = (TextView) convertView.findViewById(R.id.base_endless_item__text);
            ImageView icon = (ImageView) convertView.findViewById(R.id.base_endless_item__icon);
            NinePatchDrawable drawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.first);

            // Rows get an end image or a middle image: with totalCount 5, row 0 gets first, row 4
            // gets last, and rows 1 to 3 get middle. A single row gets first.
            if (position == 0) icon.setImageDrawable((NinePatchDrawable) getResources().getDrawable(R.drawable.first));
            else if (Integer.valueOf(position) == (totalCount - 1))
                icon.setImageDrawable((NinePatchDrawable) getResources().getDrawable(R.drawable.last));
            else icon.setImageDrawable((NinePatchDrawable) getResources().getDrawable(R.drawable.middle));

            textView.setText(items.get(position).getName());

            return convertView;
        }

        @Override //di default carica pageSize elementi alla volta
        public void onNextPageRequested(final int page)
        {
            // The isCancelled check in the new request's onPostExecute makes a superseded request
            // drop its page.
            if(currentTask!=null) currentTask.cancel(false);
            currentTask=new RouteStopPointQuery(
                AppState.getInstance(getActivity()).getCurrentCity().getService("PagedStopsByRoute").url,
                AppState.getInstance(getActivity().getApplicationContext()).getCurrentCity().location,
                page,
                getActivity().getResources().getInteger(R.integer.parameters__page_size),
                routeId,
                getResources().getBoolean(R.bool.parameters__use_post_method),
                app.gms.parcel.MapHelper.hashWithTimeBucket(getString(R.string.parameters__authentication_password)))
            {
                @SuppressWarnings("unchecked")
                @Override
                public void onPostExecute(Object result)
                {
                    Pair<Integer,ArrayList<StopPoint>> resultPair = (Pair<Integer, ArrayList<StopPoint>>)result;
                    try
                    {
                        if (resultPair != null)
                        {
                            // Only a request that was not superseded appends its stops.
                            if (!isCancelled())
                            {
                                // The same page is appended to the cached list, so a rebuilt
                                // fragment's pageCount also covers the pages loaded here.
                                StopsAdapter.this.items.addAll(resultPair.second);
                                //aggiorno i dati in cache
                                MapDataCache.getInstance().stopPoints.result.second.addAll(resultPair.second);
                                getAdapter(RouteStopsFragment.this).notifyDataSetChanged();

                                // The adapter's page counter advances only after the page has been
                                // appended.
                                StopsAdapter.this.nextPage();
                                listView.requestLayout();

                                // The decision uses the server count and this page's number.
                                if (hasMorePages(resultPair.first, page))
                                {
                                    listView.getLoadingView().setVisibility(View.VISIBLE);
                                    StopsAdapter.this.notifyMayHaveMorePages();
                                }
                                else StopsAdapter.this.notifyNoMorePages();
                            }
                        }
                        else
                        {
                            // A null pair shows the no-network dialog instead of appending.
                            refreshList(RouteStopsFragment.this);
                        }
                    }
                    catch (Exception e)
                    {
                        // Failures are only logged; the page is not requested again.
                        Log.e("RouteStopsFragment", "Failed to append stops page " + page, e);
                    }
                }

            };
            currentTask.execute();
        }
    }
}
