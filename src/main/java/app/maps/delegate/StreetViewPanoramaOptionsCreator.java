/*
 * Converts StreetViewPanoramaOptions to and from a parcel laid out as one header-framed block of
 * tagged fields. write opens the block with MapHelper.beginHeader, writes ten fields with ids 1 to
 * 10, and closes it with finishHeader. createFromParcel reads the block header to learn where the
 * block ends, then dispatches each field on its id until it reaches that end. The reader maps
 * values to constructor arguments by id alone, so the ids used by write must stay in step with the
 * cases in createFromParcel.
 */
package app.maps.delegate;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

import com.google.android.gms.maps.StreetViewPanoramaOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

public class StreetViewPanoramaOptionsCreator implements Parcelable.Creator {

    public StreetViewPanoramaOptionsCreator() {
    }

    @Override
    public Object createFromParcel(final Parcel parcel) {
        // readHeader must run first because the end value it returns bounds the loop. The loop
        // compares it with dataPosition, so it is an absolute position in the parcel.
        final int end = ParcelReader.readHeader(parcel);
        // Any field absent from the parcel keeps these defaults: 0 for the version and the byte
        // flags, and null for the camera, pano id, position and radius.
        int versionCode = 0;
        StreetViewPanoramaCamera camera = null;
        String panoId = null;
        LatLng position = null;
        Integer radius = null;
        byte panningEnabled = 0;
        byte zoomEnabled = 0;
        byte compassEnabled = 0;
        byte navigationEnabled = 0;
        byte streetNamesEnabled = 0;

        while (parcel.dataPosition() < end) {
            // Each field starts with its own header int, which is passed to the ParcelReader
            // helpers so they can read the value that follows it.
            final int header = parcel.readInt();

            // the low 16 bits of the header hold the field id
            switch (0xFFFF & header) {
                // Ids with no case, such as a header whose low 16 bits are 11, go to
                // skipUnknownField so the loop can move past them and reach the next field.
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
                case 1:
                    versionCode = ParcelReader.readIntField(parcel, header);
                    break;
                case 2:
                    camera = ParcelReader.readParcelable(parcel, header, StreetViewPanoramaCamera.CREATOR);
                    break;
                case 3:
                    panoId = ParcelReader.readStringField(parcel, header);
                    break;
                case 4:
                    position = ParcelReader.readParcelable(parcel, header, LatLng.CREATOR);
                    break;
                case 5:
                    // Radius is an Integer rather than an int, so it stays null when field 5 is
                    // missing. A header such as 0x10005 masks to 5 and lands here.
                    radius = ParcelReader.readIntegerField(parcel, header);
                    break;
                case 6:
                    panningEnabled = ParcelReader.readByteField(parcel, header);
                    break;
                case 7:
                    zoomEnabled = ParcelReader.readByteField(parcel, header);
                    break;
                case 8:
                    compassEnabled = ParcelReader.readByteField(parcel, header);
                    break;
                case 9:
                    navigationEnabled = ParcelReader.readByteField(parcel, header);
                    break;
                case 10:
                    streetNamesEnabled = ParcelReader.readByteField(parcel, header);
                    break;
            }
        }

        // If the last field consumed bytes beyond end, the loop exits with dataPosition past end.
        // This check throws instead of returning options built from misframed data.
        if (parcel.dataPosition() != end) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", end), parcel);
        }

        // Values are passed by position, and five of them share the byte type, so reordering these
        // arguments would silently change which flag each byte feeds.
        return new StreetViewPanoramaOptions(
                versionCode,
                camera,
                panoId,
                position,
                radius,
                panningEnabled,
                zoomEnabled,
                compassEnabled,
                navigationEnabled,
                streetNamesEnabled);
    }

    @Override
    public Object[] newArray(final int size) {
        // The array is typed as StreetViewPanoramaOptions[] so that it can hold what
        // createFromParcel returns.
        return new StreetViewPanoramaOptions[size];
    }

    public static void write(final StreetViewPanoramaOptions options, final Parcel parcel, final int flags) {
        // start is kept so that finishHeader can close the block once every field has been
        // written.
        final int start = MapHelper.beginHeader(parcel);
        // The field ids written here are the same numbers the switch in createFromParcel
        // dispatches on.
        MapHelper.writeIntWithHeader(parcel, 1, options.e());
        MapHelper.writeParcelable(parcel, 2, options.d(), flags, false);
        MapHelper.writeString(parcel, 3, options.a(), false);
        MapHelper.writeParcelable(parcel, 4, options.b(), flags, false);
        MapHelper.writeInteger(parcel, 5, options.c(), false);
        MapHelper.writeByte(parcel, 6, options.h());
        MapHelper.writeByte(parcel, 7, options.g());
        MapHelper.writeByte(parcel, 8, options.i());
        MapHelper.writeByte(parcel, 9, options.j());
        MapHelper.writeByte(parcel, 10, options.f());
        // This must run after the last field, because it receives start and closes the block whose
        // end readHeader later reports.
        MapHelper.finishHeader(parcel, start);
    }
}
