/*
 * Base for Bundle-backed fields whose value is a Collection of T; its one constructor passes every
 * argument unchanged to BundleField.
 */
package app.metadata.field;

import java.util.Collection;

public abstract class CollectionBundleField<T> extends BundleField<Collection<T>> {
	public CollectionBundleField(final String fieldName, final Collection<String> params,
			final Collection<String> dependentField, final int options) {
		super(fieldName, params, dependentField, options);
	}
}
