/*
 * Marker subtype of MetadataField with no members; CollectionField extends it with
 * Collection-valued fields.
 */
package app.metadata.field;

public interface ContainerField<T> extends MetadataField<T> {

}
