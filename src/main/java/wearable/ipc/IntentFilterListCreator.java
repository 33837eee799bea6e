/*
 * Encodes a b_2 as an int, a binder and an IntentFilter array under ids 1 to 3, and decodes the
 * same layout. On write the binder comes from listener.a(), and it is read back as a raw IBinder.
 * The array is written with the caller's flags and restored element by element with
 * IntentFilter.CREATOR. Fields may arrive in any order, and unknown ids are skipped.
 */
package wearable.ipc;

public class IntentFilterListCreator implements android.os.Parcelable.Creator {

    public static void writeToParcel(com.google.android.gms.wearable.internal.b_2 listener, android.os.Parcel parcel, int flags) {
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, listener.b);
        app.gms.parcel.MapHelper.writeBinder(parcel, 2, listener.a(), false);
        app.gms.parcel.MapHelper.writeParcelableArray(parcel, 3, listener.d, flags, false);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        // Remains null when field 3 is absent, so the b_2 is then built with no filter array
        // rather than an empty one.
        android.content.IntentFilter[] filters = null;
        int version = 0;
        android.os.IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            switch ((65535 & fieldHeader)) {
                case 1:
                    version = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    binder = app.gms.parcel.ParcelReader.readBinder(parcel, fieldHeader);
                    break;
                case 3:
                    filters = app.gms.parcel.ParcelReader.readTypedArray(parcel, fieldHeader, android.content.IntentFilter.CREATOR);
                    break;
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            // Arguments follow id order: version, binder, filters.
            return new com.google.android.gms.wearable.internal.b_2(version, binder, filters);
        }
    }

    @Override
    public Object[] newArray(int size)
    {
        return new com.google.android.gms.wearable.internal.b_2[size];
    }
}
