/*
 * Declares an empty class with no fields or methods of its own.
 */
package app.service.parcel;

public class Placeholder {
}
