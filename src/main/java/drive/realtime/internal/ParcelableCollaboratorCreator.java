package drive.realtime.internal;

import android.os.Parcel;
import android.os.Parcelable;

import app.gms.parcel.a_2;
import app.gms.parcel.b_2;
import com.google.android.gms.drive.realtime.internal.ParcelableCollaborator;

/**
 * Field ids 1 to 8 follow the constructor's argument order: sessionId, isMe, isAnonymous,
 * displayName, permissionId, emailAddress, photoUrl, userId.
 */
public class ParcelableCollaboratorCreator implements Parcelable.Creator {
    public static void writeParcelableCollaborator(ParcelableCollaborator collaborator, Parcel out) {

        int headerStart = b_2.a(out);
        b_2.b(out, 1, collaborator.b);
        b_2.a(out, 2, collaborator.c_4);
        b_2.a(out, 3, collaborator.d);
        b_2.a(out, 4, collaborator.e, false);
        b_2.a(out, 5, collaborator.f, false);
        b_2.a(out, 6, collaborator.g, false);
        b_2.a(out, 7, collaborator.h, false);
        b_2.a(out, 8, collaborator.i, false);
        b_2.b(out, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel in) {
        int size = a_2.a(in);
        // These locals are declared in a different order from the ids, so match them by case
        // label, not by position. Strings stay null and booleans false for any id missing from the
        // parcel.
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
                    sessionId = a_2.h(in, header);
                    break;
                case 2:
                    isMe = a_2.f(in, header);
                    break;
                case 3:
                    isAnonymous = a_2.f(in, header);
                    break;
                case 4:
                    displayName = a_2.o(in, header);
                    break;
                case 5:
                    permissionId = a_2.o(in, header);
                    break;
                case 6:
                    emailAddress = a_2.o(in, header);
                    break;
                case 7:
                    photoUrl = a_2.o(in, header);
                    break;
                case 8:
                    userId = a_2.o(in, header);
                    break;
                default:
                    a_2.e(in, header);
            }
        }
        // The loop exits once the position reaches size, so an unequal position means the last
        // field overran the end.
        if (in.dataPosition() != size) {
            throw new a_2.a_3("Overread allowed size end=" + size, in);
        }
        return new ParcelableCollaborator(sessionId, isMe, isAnonymous, displayName, permissionId, emailAddress, photoUrl, userId);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableCollaborator[size];
    }
}
