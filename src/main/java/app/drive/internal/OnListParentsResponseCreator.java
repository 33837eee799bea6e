/*
 * Converts an OnListParentsResponse to and from a Parcel as an int field 1 and a nested DataHolder
 * at field 2. write opens a header, writes both fields and closes it with the saved start mark,
 * and createFromParcel reads fields back up to the end position from validateObjectHeader.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import com.google.android.gms.common.data.DataHolder;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.internal.OnListParentsResponse;

public class OnListParentsResponseCreator implements Parcelable.Creator {

    public static void write(OnListParentsResponse onListParentsResponse, Parcel parcel, int flags) {
        int pos = MapHelper.beginHeader(parcel);
        // Field 1 comes from c_4, and createFromParcel returns it as the first constructor
        // argument.
        MapHelper.writeIntWithHeader(parcel, 1, onListParentsResponse.c_4);
        MapHelper.writeParcelable(parcel, 2, onListParentsResponse.d, flags, false);
        MapHelper.finishHeader(parcel, pos);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // dataSize is the end position that bounds the loop.
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        DataHolder metadataBufferHolder = null;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // The case is the header's low 16 bits; a value of 2 is decoded through
            // DataHolder.CREATOR.
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    metadataBufferHolder = ParcelReader.readParcelable(parcel, header, DataHolder.CREATOR);
                    continue;
                }
                default: {
                    // Numbers other than 1 and 2 are skipped so that decoding continues.
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // An overrun past dataSize throws ParcelOverreadException.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        // A missing field 2 gives a null metadataBufferHolder.
        return new OnListParentsResponse(versionCode, metadataBufferHolder);
    }

    @Override
    public Object[] newArray(int n) {
        return new OnListParentsResponse[n];
    }
}
