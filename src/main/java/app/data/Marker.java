package app.data;

/**
 * empty marker interface
 *
 */
public interface Marker {
}
