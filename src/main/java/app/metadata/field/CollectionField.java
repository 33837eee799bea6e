package app.metadata.field;

import java.util.Collection;

/**
 * A field that represents a container.
 *
 * @param <T> the type of item contained by this field.
 */
public interface CollectionField<T> extends ContainerField<Collection<T>> {}
