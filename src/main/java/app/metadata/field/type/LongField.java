/*
 * Reads a long Bundle entry, boxed as Long; a value of another type yields 0.
 */
package app.metadata.field.type;

import android.os.Bundle;

public class LongField extends app.metadata.field.BundleField {
	@Override
	public Object extractValue(Bundle bundle) {
		return bundle.getLong(this.fieldName);
	}

	public LongField(String fieldName, final int options) {
		super(fieldName, options);
	}

}
