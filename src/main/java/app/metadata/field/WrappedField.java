/*
 * Member-less marker extending ContainerField that adds no methods of its own.
 */
package app.metadata.field;

public interface WrappedField<T> extends ContainerField<T> {

}
