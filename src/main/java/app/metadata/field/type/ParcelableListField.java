/*
 * Reads a Bundle entry as an ArrayList of Parcelables through getParcelableArrayList.
 */
package app.metadata.field.type;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.Collections;

public class ParcelableListField<T extends Parcelable> extends
		app.metadata.field.CollectionBundleField {

	@Override
	public Object extractValue(Bundle bundle) {
		return bundle.getParcelableArrayList(this.fieldName);
	}

	public ParcelableListField(String fieldName, final int options) {
		// Passes an empty set and a one-element set holding the field's own name.
		super(fieldName, Collections.<String>emptySet(), Collections.singleton(fieldName), options);
	}

}
