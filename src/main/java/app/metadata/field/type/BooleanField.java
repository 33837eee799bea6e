/*
 * Reads a boolean Bundle entry and returns it boxed; a value of another type yields false.
 */
package app.metadata.field.type;

import android.os.Bundle;

public class BooleanField extends app.metadata.field.BundleField {
	@Override
	public Object extractValue(Bundle bundle) {
		return bundle.getBoolean(this.fieldName);
	}

	public BooleanField(String fieldName, final int options) {
		super(fieldName, options);
	}

}
