/*
 * Converts an OnListEntriesResponse to and from a Parcel as three numbered fields: an int, a
 * nested DataHolder and a boolean. createFromParcel stores each into a local by header number and
 * then builds the response, and write emits the same numbers in order inside a beginHeader and
 * finishHeader pair.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import com.google.android.gms.common.data.DataHolder;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.internal.OnListEntriesResponse;

public class OnListEntriesResponseCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new OnListEntriesResponse[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // The loop reads until the parcel position reaches this end value.
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        DataHolder metadataBufferHolder = null;
        int versionCode = 0;
        // moreResultsAvailable defaults to false, so a parcel without field 3 reads as having no
        // more results.
        boolean moreResultsAvailable = false;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header pick the case; a value of 3 is read as a boolean.
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    metadataBufferHolder = ParcelReader.readParcelable(parcel, header, DataHolder.CREATOR);
                    continue;
                }
                case 3: {
                    moreResultsAvailable = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                default: {
                    // Any other number is skipped rather than rejected.
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // Ending past dataSize fails the read instead of returning the response.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        return new OnListEntriesResponse(versionCode, metadataBufferHolder, moreResultsAvailable);
    }

    public static void write(OnListEntriesResponse listEntriesResp, Parcel parcel, int flags) {
        int pos = MapHelper.beginHeader(parcel);
        // Field 1 is taken from c_4, and createFromParcel passes that value first to the
        // constructor.
        MapHelper.writeIntWithHeader(parcel, 1, listEntriesResp.c_4);
        MapHelper.writeParcelable(parcel, 2, listEntriesResp.d, flags, false);
        MapHelper.writeBoolean(parcel, 3, listEntriesResp.e);
        MapHelper.finishHeader(parcel, pos);
    }
}
