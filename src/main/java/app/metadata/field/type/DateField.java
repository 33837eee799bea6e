/*
 * Exposes a Bundle long as a java.util.Date, read as milliseconds since the epoch; a stored 0
 * yields the epoch itself.
 */
package app.metadata.field.type;

import android.os.Bundle;

import app.metadata.field.BundleField;

import java.util.Date;

public class DateField extends BundleField {
	public DateField(String fieldName, final int options) {
		super(fieldName, options);
	}

	@Override
	public Object extractValue(Bundle bundle) {
		return new Date(bundle.getLong(this.fieldName));
	}
}
