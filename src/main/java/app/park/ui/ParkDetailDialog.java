/*
 * Adds nothing to ParkDetailsFragment; the list and search-suggestion listeners show it as a
 * dialog.
 */
package app.park.ui;

public class ParkDetailDialog extends ParkDetailsFragment{

}
