package app.metadata.field;

import android.os.Bundle;

import app.gms.parcel.MapHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**
 * A MetadataField that, when requested, queries a Bundle to return its value.
 *
 * @param <T> the type of the value backing this field.
 */
public abstract class BundleField<T> implements MetadataField<T> {
	public final String fieldName;

	/**
	 * Checks the key first, so an absent key gives null rather than a primitive getter's default
	 * such as false or 0.
	 */
	public final T readValue(Bundle bundle) {
		MapHelper.requireNonNullWithMessage(bundle, "bundle");

		return bundle.get(fieldName) != null ? extractValue(bundle) : null;
	}

	public abstract T extractValue(Bundle params);

	/**
	 * @param fieldName The name of this field in the Bundle
	 */
	public BundleField(final String fieldName, final int options) {
		// fieldName is both the Bundle key and the FieldRegistry key, so null is rejected.
		MapHelper.requireNonNullWithMessage(fieldName, "fieldName");

		this.fieldName = fieldName;
		Collections.singleton(fieldName);
		Collections.emptySet();
	}

	/**
	 * @param fieldName The name of this field in the Bundle
	 */
	public BundleField(final String fieldName, final Collection<String> params,
			final Collection<String> dependentField,
			final int options) {

		MapHelper.requireNonNullWithMessage(fieldName, "fieldName");
		this.fieldName = fieldName;
		Collections.unmodifiableSet(new HashSet<>(params));
		Collections.unmodifiableSet(new HashSet<>(dependentField));
	}

	@Override
	public String toString() {
		return this.fieldName;
	}

}
