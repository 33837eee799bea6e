/*
 * Serializes CompletionEvent into a parcel as nine numbered fields under one object header, and
 * rebuilds it from them. writeCompletionEvent writes ids 1 through 9 in order between beginHeader
 * and finishHeader. createFromParcel loops until the header's end and dispatches each field by id,
 * so it accepts fields in any order. The id each value gets in the writer must match the case that
 * reads it, because the constructor receives values through the reader's mapping.
 */
package app.drive.event.parcel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.events.CompletionEvent;
import com.google.android.gms.drive.metadata.internal.MetadataBundle;

import java.util.ArrayList;

import app.gms.parcel.MapHelper;
import app.gms.parcel.ParcelReader;

import app.util.StringUtils;

public class CompletionEventCreator implements Parcelable.Creator<CompletionEvent> {

    public static void writeCompletionEvent(CompletionEvent object, Parcel dest, int flags) {
        int begin = MapHelper.beginHeader(dest);

        MapHelper.writeIntWithHeader(dest, 1, object.b);
        // Id 2 holds the DriveId and id 3 the string, although the reader declares resourceId
        // before driveId. The mapping goes by id, not by declaration order.
        MapHelper.writeParcelable(dest, 2, object.c_4, flags, false);
        MapHelper.writeString(dest, 3, object.d, false);
        // Ids 4 and 5 both carry ParcelFileDescriptors, so the types cannot catch a mix-up. Id 4
        // is read as write and id 5 as read.
        MapHelper.writeParcelable(dest, 4, object.e, flags, false);
        MapHelper.writeParcelable(dest, 5, object.f, flags, false);
        MapHelper.writeParcelable(dest, 6, object.g, flags, false);
        // The string list is read back with readStringList into an ArrayList, which becomes tags.
        MapHelper.writeStringList(dest, 7, object.h, false);
        MapHelper.writeIntWithHeader(dest, 8, object.i);
        // Id 9 carries a binder rather than parceled data, and it is read back with readIBinder.
        MapHelper.writeBinder(dest, 9, object.j, false);

        MapHelper.finishHeader(dest, begin);
    }

    @Override
    public CompletionEvent createFromParcel(Parcel parcel) {
        // Defaults for absent fields: 0 for the two ints and null for every object reference,
        // including the tag list.
        int type = 0;
        String resourceId = null;
        DriveId driveId = null;
        ParcelFileDescriptor write = null;
        ParcelFileDescriptor read = null;
        MetadataBundle metadata = null;
        ArrayList<String> tags = null;
        int status = 0;
        IBinder transferBytes = null;

        int finish = ParcelReader.readObjectHeader(parcel);
        while (parcel.dataPosition() < finish) {
            int header = parcel.readInt();
            // the field id sits in the low 16 bits of the header
            switch (0xffff & header) {
                case 1:
                    type = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    driveId = ParcelReader.readParcelable(parcel, header, DriveId.CREATOR);
                    break;
                case 3:
                    resourceId = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    write = ParcelReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 5:
                    read = ParcelReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 6:
                    metadata = ParcelReader.readParcelable(parcel, header, MetadataBundle.CREATOR);
                    break;
                case 7:
                    tags = ParcelReader.readStringList(parcel, header);
                    break;
                case 8:
                    status = ParcelReader.readInt(parcel, header);
                    break;
                case 9:
                    transferBytes = ParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Any id outside 1 to 9 is skipped, so unknown fields do not stop parsing.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Overshooting finish means a field read crossed the object's end, and the event is
        // rejected instead of being built from partial data.
        if (parcel.dataPosition() != finish) {
            throw new ParcelReader.ParcelOverreadException(StringUtils.format("Overread allowed size end=", finish), parcel);
        }

        // The arguments follow id order 1 through 9, matching the writer's sequence.
        return new CompletionEvent(type, driveId, resourceId, write, read, metadata, tags, status, transferBytes);
    }

    @Override
    public CompletionEvent[] newArray(int size) {
        // Returns an array of nulls of the requested size.
        return new CompletionEvent[size];
    }

}
