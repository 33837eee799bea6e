/*
 * Converts an OnMetadataResponse to and from a Parcel as an int at field 1 and a nested
 * MetadataBundle at field 2. write wraps both in a beginHeader and finishHeader pair, and
 * createFromParcel walks the headers up to the end position from validateObjectHeader and builds
 * the response from what it found.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.internal.OnMetadataResponse;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class OnMetadataResponseCreator implements Parcelable.Creator {
    public static void write(OnMetadataResponse onMetadataResponse, Parcel parcel, int flags) {
        // pos is the start mark that finishHeader needs after field 2 is written.
        int pos = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, onMetadataResponse.b);
        MapHelper.writeParcelable(parcel, 2, onMetadataResponse.c_4, flags, false);
        MapHelper.finishHeader(parcel, pos);
    }

    @Override
    public Object[] newArray(int n) {
        return new OnMetadataResponse[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The loop reads until the parcel position reaches dataSize.
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        MetadataBundle metadataBundle = null;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header select the case; for example, 0x00400002 masks to
            // 2.
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    metadataBundle = ParcelReader.readParcelable(parcel, header, MetadataBundle.CREATOR);
                    continue;
                }
                default: {
                    // Any unmatched number is skipped, not treated as an error.
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // If reading overran dataSize, the read fails here instead of returning.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        // Absent fields leave versionCode at 0 and metadataBundle at null.
        return new OnMetadataResponse(versionCode, metadataBundle);
    }


}
