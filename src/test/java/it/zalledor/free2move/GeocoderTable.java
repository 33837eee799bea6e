package it.zalledor.free2move;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder for tests (Robolectric's own answers only the listener form, which the app does not call): the
 * places of a small table whose address line holds the first word asked. Every test has it (robolectric.properties),
 * with an empty table that AppChain.close() empties again; a test fills places first.
 */
@Implements(Geocoder.class)
public class GeocoderTable {
	public static List<Address> places = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> out = new ArrayList<Address>();
		for (Address place : places)
			if (out.size() < max && place.getAddressLine(0).toLowerCase(Locale.ROOT).contains(name.split(" ")[0].toLowerCase(Locale.ROOT)))
				out.add(place);
		return out;
	}

	/** Sets the table. */
	public static void places(Address... table) {
		places = Arrays.asList(table);
	}

	public static Address address(String line, double lat, double lon) {
		Address address = new Address(Locale.ITALY);
		address.setAddressLine(0, line);
		address.setLatitude(lat);
		address.setLongitude(lon);
		return address;
	}
}
