/*
 * Reads an int Bundle entry, boxed as Integer; a value of another type yields 0.
 */
package app.metadata.field.type;

import android.os.Bundle;

public class IntegerField extends app.metadata.field.BundleField {
	@Override
	public Object extractValue(Bundle bundle) {
		return bundle.getInt(this.fieldName);
	}

	public IntegerField(String fieldName, final int options) {
		super(fieldName, options);
	}
}
