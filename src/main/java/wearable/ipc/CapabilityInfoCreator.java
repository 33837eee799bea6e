/*
 * Reads and writes an al as three tagged fields: an int under id 1 and two strings under ids 2 and
 * 3. Writing always emits all three in id order. Reading accepts them in any order, leaves absent
 * ones at 0 or null, and skips ids it does not know.
 */
package wearable.ipc;

import com.google.android.gms.wearable.internal.al;

public class CapabilityInfoCreator implements android.os.Parcelable.Creator {

    public static void writeToParcel(al info, android.os.Parcel parcel) {
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, info.b);
        // Field 2 comes from info.b() and field 3 from info.a(); the reader passes them to the
        // constructor in that same order, text then otherText.
        app.gms.parcel.MapHelper.writeString(parcel, 2, info.b(), false);
        app.gms.parcel.MapHelper.writeString(parcel, 3, info.a(), false);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        String otherText = null;
        int version = 0;
        String text = null;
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
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        // The loop stops once the position reaches end, so a different position means the last
        // field ran past it; with end=60 and position 64, this throws with "end=60".
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            return new al(version, text, otherText);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new al[size];
    }
}
