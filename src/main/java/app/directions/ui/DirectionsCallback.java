/*
 * Declares an empty interface with no methods.
 */
package app.directions.ui;

public interface DirectionsCallback {
}
