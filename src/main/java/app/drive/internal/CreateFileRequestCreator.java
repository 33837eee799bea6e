/*
 * Writes a CreateFileRequest to a Parcel as nine numbered fields and rebuilds one from a Parcel.
 * write emits fields 1 to 9 between beginHeader and finishHeader. createFromParcel walks the
 * headers up to the end position from validateObjectHeader, keeps each known field in a local, and
 * passes the locals to the constructor in field-number order. The numbers are the only link
 * between the two methods, so both must change together.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.StringUtils;
import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.CreateFileRequest;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

public class CreateFileRequestCreator implements Parcelable.Creator {

    public static void write(CreateFileRequest createFileRequest, Parcel parcel, int flags) {
        // finishHeader is given this start mark after field 9, so no field may be written after
        // it.
        int pos = MapHelper.beginHeader(parcel);
        MapHelper.writeIntWithHeader(parcel, 1, createFileRequest.b);
        MapHelper.writeParcelable(parcel, 2, createFileRequest.c_4, flags, false);
        MapHelper.writeParcelable(parcel, 3, createFileRequest.d, flags, false);
        MapHelper.writeParcelable(parcel, 4, createFileRequest.e, flags, false);
        MapHelper.writeInteger(parcel, 5, createFileRequest.f, false);
        MapHelper.writeBoolean(parcel, 6, createFileRequest.g);
        MapHelper.writeString(parcel, 7, createFileRequest.h, false);
        MapHelper.writeIntWithHeader(parcel, 8, createFileRequest.i);
        MapHelper.writeIntWithHeader(parcel, 9, createFileRequest.j);
        MapHelper.finishHeader(parcel, pos);
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        int dataSize = ParcelReader.validateObjectHeader(parcel);
        // These defaults (0, null, false) are what the request gets for any of the nine fields the
        // parcel lacks.
        int j = 0;
        int i = 0;
        String str = null;
        boolean flag = false;
        // num is an Integer read by readIntegerField, so it stays null when field 5 is absent,
        // while i and j fall back to 0.
        Integer num = null;
        Contents contents = null;
        MetadataBundle metadataBundle = null;
        DriveId driveId = null;
        int versionCode = 0;
        while (parcel.dataPosition() < dataSize) {
            int header = parcel.readInt();
            // The switch uses the low 16 bits of each header; for example, 0x00040006 gives 6 and
            // is read into the boolean flag.
            switch (65535 & header) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 2: {
                    driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
                    continue;
                }
                case 3: {
                    metadataBundle = ParcelReader.readParcelable(parcel, header, MetadataBundle.CREATOR);
                    continue;
                }
                case 4: {
                    contents = ParcelReader.readParcelable(parcel, header, Contents.CREATOR);
                    continue;
                }
                case 5: {
                    num = ParcelReader.readIntegerField(parcel, header);
                    continue;
                }
                case 6: {
                    flag = ParcelReader.readBoolean(parcel, header);
                    continue;
                }
                case 7: {
                    str = ParcelReader.readString(parcel, header);
                    continue;
                }
                case 8: {
                    i = ParcelReader.readInt(parcel, header);
                    continue;
                }
                case 9: {
                    j = ParcelReader.readInt(parcel, header);
                    continue;
                }
                // Numbers 10 and above, or any other unmatched number, are skipped rather than
                // failing the read.
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // If reading ended beyond dataSize, ParcelOverreadException is thrown and no request is
        // built.
        if (parcel.dataPosition() != dataSize) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", dataSize), parcel);
        }
        // The arguments follow field numbers 1 to 9, matching the order in which write emits them.
        return new CreateFileRequest(versionCode, driveId, metadataBundle, contents, num, flag, str, i, j);
    }

    @Override
    public Object[] newArray(int n) {
        return new CreateFileRequest[n];
    }
}
