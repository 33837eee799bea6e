/*
 * Parcels SetResourceParentsRequest as three numbered fields under one object header: an int, a
 * DriveId and a list of DriveIds. The writer emits them in id order. The reader collects each by
 * id, rebuilds the list with readTypedList and DriveId.CREATOR, then passes all three values to
 * the constructor.
 */
package app.drive.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.internal.SetResourceParentsRequest;

import java.util.ArrayList;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class SetResourceParentsRequestCreator implements Parcelable.Creator<SetResourceParentsRequest> {

    public static void writeSetResourceParentsRequest(
            SetResourceParentsRequest object, Parcel dest, int flags
    ) {
        int begin = MapHelper.beginHeader(dest);

        MapHelper.writeIntWithHeader(dest, 1, object.b);
        // The single DriveId receives the caller's flags.
        MapHelper.writeParcelable(dest, 2, object.c_4, flags, false);
        // The list is written without a flags argument, unlike the single DriveId above.
        MapHelper.writeParcelableList(dest, 3, object.d, false);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public SetResourceParentsRequest createFromParcel(Parcel parcel) {
        int version = 0;
        DriveId driveId = null;
        // An absent id 3 leaves parents null, not an empty list, and the constructor receives that
        // null.
        ArrayList<DriveId> parents = null;

        int finish = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < finish) {
            int header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch (0xffff & header) {
                case 1:
                    version = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
                    break;
                case 3:
                    // Each element is rebuilt with DriveId.CREATOR, the same creator used for the
                    // single DriveId under id 2.
                    parents = ParcelReader.readTypedList(parcel, header, DriveId.CREATOR);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        if (parcel.dataPosition() != finish) {
            // Overshooting finish throws, so a partly read parent list never reaches the
            // constructor.
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        return new SetResourceParentsRequest(version, driveId, parents);
    }

    @Override
    public SetResourceParentsRequest[] newArray(int size) {
        return new SetResourceParentsRequest[size];
    }

}
