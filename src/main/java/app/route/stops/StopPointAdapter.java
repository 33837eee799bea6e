package app.route.stops;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import it.zalledor.free2move.business.stoppoint.StopPoint;
import it.zalledor.temporealeataf.R;

import java.util.List;

/**
 * List adapter that shows each StopPoint by name in the travel diary stop row layout.
 */
public class StopPointAdapter extends ArrayAdapter<StopPoint> {

    public final ScheduleAdapter.FetchStopsTask parent;

    public StopPointAdapter (ScheduleAdapter.FetchStopsTask r, Context context, int textViewResourceId, List<StopPoint> objects) {
        super(context, textViewResourceId, objects);
        parent = r;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi;
            // The inflater comes from the row's outer adapter's context. Here "parent" is the
            // field: the getView parameter of the same name shadows it, so this.parent is
            // required.
            vi = (LayoutInflater)this.parent.outer.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.travel_diary_stop_list, null);
        }
        try {
        StopPoint p = getItem(position);
        TextView text = (TextView)v.findViewById(R.id.travel_diary_stop_list__text);
        text.setText(p.getName());
        } catch (Exception ex) {ex.toString();}
        return v;
    }

}
