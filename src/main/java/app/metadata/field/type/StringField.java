/*
 * Reads a String Bundle entry; getString gives null for a value of another type, so the result is
 * null.
 */
package app.metadata.field.type;

import android.os.Bundle;

import app.metadata.field.BundleField;

public class StringField extends BundleField {

	@Override
	public Object extractValue(Bundle params) {
		return params.getString(this.fieldName);
	}

	public StringField(String fieldName, final int options) {
		super(fieldName, options);
	}
}
