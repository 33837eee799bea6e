/*
 * Adds no members to MetadataField; it only tags a field's type.
 */
package app.metadata.field;

public interface ReadOnlyField<T> extends MetadataField<T> {


}
