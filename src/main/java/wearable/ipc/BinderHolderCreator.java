/*
 * Converts an ar to and from a parcel as two tagged fields: an int under id 1 and a binder under
 * id 2. writeToParcel wraps them in a header. createFromParcel walks tagged fields up to the end
 * given by that header, so ids may arrive in any order and unknown ids are skipped.
 */
package wearable.ipc;

import com.google.android.gms.wearable.internal.ar;

public class BinderHolderCreator implements android.os.Parcelable.Creator {

    public static void writeToParcel(ar holder, android.os.Parcel parcel) {
        // The marker returned here must be passed to finishHeader after the last field is written.
        int header = app.gms.parcel.MapHelper.beginHeader(parcel);
        app.gms.parcel.MapHelper.writeIntWithHeader(parcel, 1, holder.b);
        app.gms.parcel.MapHelper.writeBinder(parcel, 2, holder.a(), false);
        app.gms.parcel.MapHelper.finishHeader(parcel, header);
        return;
    }

    @Override
    public Object createFromParcel(android.os.Parcel parcel) {
        int end = app.gms.parcel.ParcelReader.readHeader(parcel);
        int version = 0;
        android.os.IBinder binder = null;
        while (parcel.dataPosition() < end) {
            int fieldHeader = parcel.readInt();
            // The low 16 bits of the header select the field id, so 0x00050002 selects case 2; the
            // full header still goes to the reader call.
            switch ((65535 & fieldHeader)) {
                case 1:
                    version = app.gms.parcel.ParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    binder = app.gms.parcel.ParcelReader.readBinder(parcel, fieldHeader);
                    break;
                default:
                    app.gms.parcel.ParcelReader.skipUnknownField(parcel, fieldHeader);
            }
        }
        if (parcel.dataPosition() != end) {
            throw new app.gms.parcel.ParcelReader.ParcelOverreadException(app.util.StringUtils.concat("Overread allowed size end=", end), parcel);
        } else {
            return new ar(version, binder);
        }
    }

    @Override
    public Object[] newArray(int size) {
        return new ar[size];
    }
}
