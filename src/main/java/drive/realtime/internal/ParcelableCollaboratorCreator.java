/*
 * Converts a ParcelableCollaborator to and from a Parcel as eight tagged fields: an int under id
 * 1, booleans under ids 2 and 3, and strings under ids 4 to 8. The writer emits them in id order
 * inside one header. The reader assigns each to a named local by id and passes them to the
 * constructor in id order, so the declaration order of the locals does not matter.
 */
package drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.ParcelReader;
import app.gms.parcel.MapHelper;
import com.google.android.gms.drive.realtime.internal.ParcelableCollaborator;

public class ParcelableCollaboratorCreator implements Parcelable.Creator {
    public static void writeParcelableCollaborator(ParcelableCollaborator collaborator, Parcel out) {

        int headerStart = MapHelper.beginHeader(out);
        MapHelper.writeIntWithHeader(out, 1, collaborator.b);
        // Ids 2 and 3 are both booleans and ids 4 to 8 are all strings, so the reader's case
        // labels are the only thing tying each value to its constructor position. Changing one
        // side alone would misplace values without any error.
        MapHelper.writeBoolean(out, 2, collaborator.c_4);
        MapHelper.writeBoolean(out, 3, collaborator.d);
        MapHelper.writeString(out, 4, collaborator.e, false);
        MapHelper.writeString(out, 5, collaborator.f, false);
        MapHelper.writeString(out, 6, collaborator.g, false);
        MapHelper.writeString(out, 7, collaborator.h, false);
        MapHelper.writeString(out, 8, collaborator.i, false);
        MapHelper.finishHeader(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = ParcelReader.validateObjectHeader(in);
        // Absent fields stay null, false or 0.
        String displayName = null;
        boolean isAnonymous = false;
        boolean isMe = false;
        String userId = null;
        String permissionId = null;
        String emailAddress = null;
        String photoUrl = null;
        int sessionId = 0;
        while (in.dataPosition() < size) {
            int header = in.readInt();
            // The low 16 bits of a field header hold the field id.
            switch (0xFFFF & header) {
                case 1:
                    sessionId = ParcelReader.readInt(in, header);
                    break;
                case 2:
                    isMe = ParcelReader.readBoolean(in, header);
                    break;
                case 3:
                    isAnonymous = ParcelReader.readBoolean(in, header);
                    break;
                case 4:
                    displayName = ParcelReader.readString(in, header);
                    break;
                case 5:
                    permissionId = ParcelReader.readString(in, header);
                    break;
                case 6:
                    emailAddress = ParcelReader.readString(in, header);
                    break;
                case 7:
                    photoUrl = ParcelReader.readString(in, header);
                    break;
                // Field 8 is read into userId, which goes last in the constructor call, matching
                // its position in the writer.
                case 8:
                    userId = ParcelReader.readString(in, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(in, header);
            }
        }
        // Since the loop exits once dataPosition() is at or beyond size, only an overrun past size
        // throws here.
        if (in.dataPosition() != size) {
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + size, in);
        }
        return new ParcelableCollaborator(sessionId, isMe, isAnonymous, displayName, permissionId, emailAddress, photoUrl, userId);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableCollaborator[size];
    }
}
