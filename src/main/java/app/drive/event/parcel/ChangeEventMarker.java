/*
 * Empty interface extending DriveEventMarker; it declares no members of its own.
 */
package app.drive.event.parcel;

public interface ChangeEventMarker extends DriveEventMarker {
}
