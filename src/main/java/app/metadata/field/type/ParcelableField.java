/*
 * Base for Bundle fields that hold a single Parcelable, fetched with getParcelable; its
 * constructor passes both name collections to BundleField unchanged.
 */
package app.metadata.field.type;

import android.os.Bundle;
import android.os.Parcelable;

import app.metadata.field.BundleField;

import java.util.Collection;

public abstract class ParcelableField<T extends Parcelable> extends BundleField {
	@Override
	public Object extractValue(Bundle bundle) {
		return bundle.getParcelable(this.fieldName);
	}

	public ParcelableField(String fieldName, Collection full, Collection available, final int options) {
		super(fieldName, full, available, options);
	}
}
