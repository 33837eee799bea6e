/*
 * Empty marker interface with no members. The change and completion marker interfaces extend it.
 */
package app.drive.event.parcel;

public interface DriveEventMarker {
}
