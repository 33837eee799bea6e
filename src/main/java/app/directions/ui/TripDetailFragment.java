/*
 * Subclass of DirectionsFragment with no members of its own.
 */
package app.directions.ui;

public class TripDetailFragment extends DirectionsFragment {
}
