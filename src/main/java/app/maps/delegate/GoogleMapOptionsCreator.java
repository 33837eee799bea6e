/*
 * Converts GoogleMapOptions to and from a parcel in a tagged-field layout. writeToParcel opens a
 * header, writes each option under a numeric field id, then closes the header. createFromParcel
 * reads a header giving the block's end position, reads field headers until it reaches that
 * position, dispatches on each id, and builds the options from the collected values. Writer and
 * reader use the same ids, and id 13 is used by neither side. newArray supplies typed arrays, as
 * the Parcelable.Creator contract requires.
 */
package app.maps.delegate;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;

public class GoogleMapOptionsCreator implements Parcelable.Creator {
    public static void writeToParcel(GoogleMapOptions googleMapOptions, Parcel parcel, int flags) {
        // The value returned here must be handed to finishHeader after every field has been
        // written, or the block is not closed.
        int header = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, googleMapOptions.c());
        MapHelper.writeByte(parcel, 2, googleMapOptions.d());
        MapHelper.writeByte(parcel, 3, googleMapOptions.e());
        MapHelper.writeIntWithHeader(parcel, 4, googleMapOptions.b());
        // The camera position is written as a nested parcelable, and the caller's flags are passed
        // on to it.
        MapHelper.writeParcelable(parcel, 5, googleMapOptions.a(), flags, false);
        MapHelper.writeByte(parcel, 6, googleMapOptions.f());
        MapHelper.writeByte(parcel, 7, googleMapOptions.g());
        MapHelper.writeByte(parcel, 8, googleMapOptions.h());
        MapHelper.writeByte(parcel, 9, googleMapOptions.i());
        MapHelper.writeByte(parcel, 10, googleMapOptions.j());
        MapHelper.writeByte(parcel, 11, googleMapOptions.k());
        MapHelper.writeByte(parcel, 12, googleMapOptions.l());
        // Id 13 is not written, so the field after 12 goes out as 14 and is read back by case 14.
        MapHelper.writeByte(parcel, 14, googleMapOptions.m());
        MapHelper.finishHeader(parcel, header);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // Any field missing from the parcel keeps its 0 or null default and reaches the
        // constructor that way.
        byte field2 = 0;
        // The returned value is the end position of this block, which bounds the loop below.
        int target = ParcelReader.readHeader(parcel);
        int field1 = 0;
        byte field3 = 0;
        int mSetContentView = 0;
        byte field6 = 0;
        CameraPosition camera = null;
        byte mInflater = 0;
        byte mSetTheme = 0;
        byte onConfigChange = 0;
        byte mQuickOptionsAdapter = 0;
        byte mActivityTitle = 0;
        byte mAdditionalMenuOptions = 0;
        byte mSelectedOption = 0;
        // Each field starts with a header whose low 16 bits hold the field id
        while (parcel.dataPosition() < target) {
            int fieldHeader = parcel.readInt();
            // Only the low 16 bits select the case, so a header such as 0x00100005 gives
            // 0x00100005 & 0xFFFF = 5 and is read as the camera position.
            switch (65535 & fieldHeader) {
                case 1:
                    field1 = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    field2 = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 3:
                    field3 = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 4:
                    mSetContentView = ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 5:
                    camera = ParcelReader.readParcelable(parcel, fieldHeader, CameraPosition.CREATOR);
                    break;
                case 6:
                    field6 = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 7:
                    mInflater = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 8:
                    mSetTheme = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 9:
                    onConfigChange = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 10:
                    mQuickOptionsAdapter = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 11:
                    mActivityTitle = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 12:
                    mAdditionalMenuOptions = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                case 14:
                    mSelectedOption = ParcelReader.readByte(parcel, fieldHeader);
                    break;
                default:
                    // An unrecognised id is skipped with the help of its header, so reading
                    // carries on with the next field instead of failing.
                    ParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // The reads must stop exactly at the block end; a position past it means a field ran over,
        // and the exception below is thrown instead.
        if (parcel.dataPosition() == target) {
            // Arguments follow field-id order: 1 to 12, then 14.
            return new GoogleMapOptions(field1, field2, field3, mSetContentView, camera, field6, mInflater, mSetTheme, onConfigChange, mQuickOptionsAdapter, mActivityTitle, mAdditionalMenuOptions, mSelectedOption);
        }
        throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + target, parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return new GoogleMapOptions[size];
    }
}
