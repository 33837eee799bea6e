/*
 * Root interface for metadata fields typed by value type T; it declares no methods.
 */
package app.metadata.field;

public interface MetadataField<T> {}
