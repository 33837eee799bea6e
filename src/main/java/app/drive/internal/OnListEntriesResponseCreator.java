package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.util.text.StringUtils;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.drive.internal.OnListEntriesResponse;

/**
 * SafeParcel creator for OnListEntriesResponse: id 1 version, id 2 DataHolder, id 3 the
 * moreResultsAvailable flag.
 */
public class OnListEntriesResponseCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new OnListEntriesResponse[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int dataSize = SafeParcelReader.validateObjectHeader(parcel);
        DataHolder metadataBufferHolder = null;
        int versionCode = 0;
        // Stays false when field 3 is absent, so a missing flag reads as no more results.
        boolean moreResultsAvailable = false;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1: {
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    metadataBufferHolder = SafeParcelReader.createParcelable(parcel, header, DataHolder.CREATOR);
                    continue;
                }
                case 3: {
                    moreResultsAvailable = SafeParcelReader.readBoolean(parcel, header);
                    continue;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        if (parcel.dataPosition() != dataSize) {
            // Positions beyond the end offset throw instead of returning a partly read object.
            throw new SafeParcelReader.ParseException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        return new OnListEntriesResponse(versionCode, metadataBufferHolder, moreResultsAvailable);
    }

    public static void write(OnListEntriesResponse listEntriesResp, Parcel parcel, int flags) {
        int pos = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 1 is written from c_4 and field 2 from d; keep these paired with the constructor's
        // arguments.
        SafeParcelWriter.writeInt(parcel, 1, listEntriesResp.c_4);
        SafeParcelWriter.writeParcelable(parcel, 2, listEntriesResp.d, flags, false);
        // The boolean is always written, even when false.
        SafeParcelWriter.writeBoolean(parcel, 3, listEntriesResp.e);
        SafeParcelWriter.finishObjectHeader(parcel, pos);
    }
}
