/*
 * Converts a CreateFileIntentSenderRequest to and from a Parcel as six numbered fields. write
 * opens a header, emits fields 1 to 6 and closes the header. createFromParcel reads headers up to
 * the end position returned by the opening check, routes each one by its number, and builds the
 * request from the values it found. The two methods share only this numbering, so a field added or
 * renumbered in one must change in the other.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.CreateFileIntentSenderRequest;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class CreateFileIntentSenderRequestCreator implements Parcelable.Creator {
    @Override
    public Object[] newArray(int n) {
        return new CreateFileIntentSenderRequest[n];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        // dataSize is the end position of this object's data, and the loop reads fields until the
        // parcel position reaches it.
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        // A field missing from the parcel leaves its null or 0 default in the built request, and a
        // number seen twice keeps the last value read.
        MetadataBundle metadata = null;
        String mimeType = null;
        DriveId driveId = null;
        Integer requestId = null;
        int versionCode = 0;
        int inPosition = 0;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header choose the field; for example, a header of
            // 0x00080004 masks to 4 and is read into mimeType.
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    metadata = ParcelReader.readParcelable(parcel, header, MetadataBundle.CREATOR);
                    continue;
                }
                case 3: {
                    inPosition = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 4: {
                    mimeType = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 5: {
                    driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
                    continue;
                }
                case 6: {
                    requestId = ParcelReader.readIntegerField(parcel, header);
                    continue;
                }
                // A number with no case is skipped rather than rejected, so data with extra fields
                // still decodes.
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // The loop must stop exactly on dataSize; if it ends past that point, an exception is
        // thrown instead of returning a request built from overrun data.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        return new CreateFileIntentSenderRequest(versionCode, metadata, inPosition, mimeType, driveId, requestId);
    }

    /**
     * pos is the start mark from beginHeader, which finishHeader takes back after the last field,
     * so every field write belongs between the two calls.
     */
    public static void write(CreateFileIntentSenderRequest intSendReq, Parcel parcel, int flags) {
        int pos = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, intSendReq.b);
        MapHelper.writeParcelable(parcel, 2, intSendReq.c_4, flags, false);
        MapHelper.writeIntWithHeader(parcel, 3, intSendReq.d);
        MapHelper.writeString(parcel, 4, intSendReq.e, false);
        MapHelper.writeParcelable(parcel, 5, intSendReq.f, flags, false);
        MapHelper.writeInteger(parcel, 6, intSendReq.g, false);
        MapHelper.finishHeader(parcel, pos);
    }
}
