/*
 * Writes an an as an int, two strings and a long under ids 1 to 4, and reads it back from that
 * tagged layout. EventBundleCreator decodes the list in its field 4 through an.CREATOR. Reading
 * tolerates any field order, keeps defaults for missing ids and skips unknown ones.
 */
package wearable.ipc;

import com.google.android.gms.wearable.internal.an;

public class StringLongCreator implements android.os.Parcelable.Creator {

    public static void writeToParcel(an entry, android.os.Parcel parcel) {
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, entry.b);
        // Ids 2 and 3 carry entry.c_4 and entry.d; the reader maps them to text and otherText in
        // that order.
        app.gms.parcel.MapHelper.writeString(parcel, 2, entry.c_4, false);
        app.gms.parcel.MapHelper.writeString(parcel, 3, entry.d, false);
        app.gms.parcel.MapHelper.writeLong(parcel, 4, entry.e);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        String otherText = null;
        // Stays 0 if field 4 is absent, so a missing long cannot be told apart from a written
        // zero.
        long longValue = 0;
        String text = null;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            switch ((65535 & fieldHeader)) {
                case 1:
                    version = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    text = app.gms.parcel.ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 3:
                    otherText = app.gms.parcel.ParcelReader.readString(parcel, fieldHeader);
                    break;
                case 4:
                    longValue = app.gms.parcel.ParcelReader.readLong(parcel, fieldHeader);
                    break;
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        // A position past end after the loop means a field overran the bound set by the header.
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            return new an(version, text, otherText, longValue);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new an[size];
    }
}
