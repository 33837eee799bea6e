/*
 * Converts an at holding three ints to and from a parcel, placing them under ids 1, 2 and 3.
 * Reading walks tagged fields until the end given by the header. Ids can therefore come in any
 * order, a repeated id keeps the last value read, and unknown ids are skipped.
 */
package wearable.ipc;

import com.google.android.gms.wearable.internal.at;

public class VersionInfoCreator implements android.os.Parcelable.Creator {

    public static void writeToParcel(at info, android.os.Parcel parcel) {
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, info.b);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 2, info.c_4);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 3, info.d);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        int version = 0;
        // Holds id 3; the constructor takes it last, after value from id 2.
        int secondValue = 0;
        int value = 0;
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            switch ((65535 & fieldHeader)) {
                case 1:
                    version = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    value = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 3:
                    secondValue = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        // A position past end means a read crossed the bound; with end=32 and position 36, this
        // throws with "end=32".
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            return new at(version, value, secondValue);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new at[size];
    }
}
